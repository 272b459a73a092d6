/*
 * Holds an error flag and a results string, with no behaviour of its own.
 */
package com.bramerix.tourscool.http;

import java.io.Serializable;

public class DebugModel implements Serializable {
    public boolean error;
    public String results;
}
