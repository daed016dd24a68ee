package unnamed;

/**
 * What an AnimationState animates for.
 */
public interface AnimationHost {
}
