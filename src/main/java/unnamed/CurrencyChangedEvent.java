package unnamed;

/**
 * Posted after the user has switched the currency; the pages reload their prices.
 */
public class CurrencyChangedEvent {
}
