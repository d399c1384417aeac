// Stand-in for androidx.databinding's runtime (databinding-runtime), which no registry here serves:
// only the members the app calls.
package androidx.databinding;

/** The binding adapters' provider that the generated mappers take; this app declares none. */
public interface DataBindingComponent {
}
