package the.spartan.clock.ArenaBattle;

// Empty until issue 9 gives it its screen.
public class AB_challenge_Friend extends androidx.fragment.app.FragmentActivity {
}
