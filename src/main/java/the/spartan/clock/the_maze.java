package the.spartan.clock;

// Empty until issue 7 gives it its screen.
public class the_maze extends androidx.fragment.app.FragmentActivity {
}
