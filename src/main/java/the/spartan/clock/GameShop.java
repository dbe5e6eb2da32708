package the.spartan.clock;

// Empty until issue 8 gives it its screen.
public class GameShop extends androidx.fragment.app.FragmentActivity {
}
