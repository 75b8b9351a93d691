package errors;

/** Thrown when a value matches none of the cases that a switch over its type expects. */
public class NoMatchException extends RuntimeException {
}
