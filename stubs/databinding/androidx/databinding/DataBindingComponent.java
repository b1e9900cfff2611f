/*
 * Stand-in for androidx.databinding's runtime, which no registry here serves: only the members
 * this SDK's bindings call. Bindings take no custom adapters, so the component has no members.
 */
package androidx.databinding;

public interface DataBindingComponent {
}
