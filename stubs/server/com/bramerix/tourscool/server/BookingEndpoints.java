package com.bramerix.tourscool.server;

/**
 * The stand-in server's answers for booking: the countries and their phone codes.
 */
final class BookingEndpoints {

    static void register(StandInServer server) {
        server.on("GET", "api/tour/v1/countries", false, request -> server.data.getJSONArray("countries"));
    }
}
