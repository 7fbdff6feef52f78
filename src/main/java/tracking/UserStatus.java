package tracking;

/**
 * Whether the tracked user has an account.
 */
public enum UserStatus {
    ANONYMOUS,
    REGISTERED
}
