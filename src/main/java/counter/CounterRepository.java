package counter;

/**
 * Repository the order view model keeps for counters; the order screens call nothing on it.
 */
public class CounterRepository {
}
