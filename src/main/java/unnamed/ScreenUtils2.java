package unnamed;

/**
 * The screen helper under another name; ScreenUtils holds it.
 */
public class ScreenUtils2 extends ScreenUtils {
}
