package androidx.databinding;

/**
 * The component that binding classes are handed; the app declares no binding adapters of its own
 * with instance methods, so it has no members.
 */
public interface DataBindingComponent {
}
