// Stand-in for the data binding runtime's androidx.databinding.DataBindingComponent (databinding-runtime
// is not served; the data binding compiler normally generates this interface for the app): what binding
// classes receive to reach instance binding adapters. The tree's binding adapters are all static, so it
// has no members.
package androidx.databinding;

public interface DataBindingComponent {
}
