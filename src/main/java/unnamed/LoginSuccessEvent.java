package unnamed;

/**
 * Awaited by the calendar screen to go on to the order once the user has logged in.
 */
public class LoginSuccessEvent {
}
