// Stand-in for the data binding runtime's DataBindingComponent (not served by any registry): the app declares no custom binding adapters, so it has no members.
package androidx.databinding;

public interface DataBindingComponent {
}
