package the.spartan.clock.ArenaBattle;

// Empty until issue 12 gives it its screen.
public class Arena_Battle extends androidx.fragment.app.FragmentActivity {
}
