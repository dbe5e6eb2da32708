package the.spartan.clock;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ImageView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import spartan.clock.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RubyProbeTest {
    @Test
    public void probe() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        AlarmDatabase db0 = new AlarmDatabase(org.robolectric.RuntimeEnvironment.getApplication());
        for (int i = 0; i < 100; i++) db0.insertDefaultAlarm();
        db0.setExtraStringOfAlarm1("2000"); db0.setExtraStringOfAlarm3("1"); db0.setChoixMusic("R.raw.billytalent", "1");
        SpartanRuby r = Robolectric.buildActivity(SpartanRuby.class).setup().get();
        System.out.println("root " + r.gameLayout.getWidth() + "x" + r.gameLayout.getHeight());
        StartApp.show(r, "ruby-0");
        for (int i = 0; i < 3; i++) { r.findViewById(R.id.startruby).performClick(); shadowOf(Looper.getMainLooper()).idle(); StartApp.show(r, "ruby-" + (i+1)); }
        long t1 = System.currentTimeMillis();
        for (int i = 0; i < 300 && ShadowDialog.getLatestDialog() == null; i++) {
            Thread.sleep(55);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(55));
            if (i % 10 == 0) {
                StringBuilder sb = new StringBuilder();
                for (ImageView v : r.rubies) sb.append((int) v.getX()).append(',').append((int) v.getY()).append(' ');
                System.out.println((System.currentTimeMillis()-t1) + " landed " + r.rubies.size() + " all " + r.allRubies.size() + " falling " + r.fallingRubies.size() + " cur " + (r.currentRuby == null ? "" : r.currentRuby.getX() + "," + r.currentRuby.getY()) + " :: " + sb);
            }
            if (i == 60) StartApp.show(r, "ruby-game");
        }
        StartApp.show(r, "ruby-end");
        System.out.println("dialogs " + ShadowDialog.getShownDialogs().size());
        StartApp.printTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }
}
