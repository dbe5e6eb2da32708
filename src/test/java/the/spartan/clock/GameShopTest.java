/*
 * Drives the coin shop under Robolectric, starting from the 2000-coin balance read right after
 * MainActivity's first setup. Each test reaches GameShop through the main screen's Game Center
 * button and checks both the views and AlarmDatabase cells read by row id and column. A purchase
 * clicks the offer whose label matches, then the yes button of the dialog it opens. The main
 * looper is idled after each click so that posted work has run before the asserts. The last test
 * covers the main screen's coin-offer dialog and the r callback, with a D override that records
 * each product id it receives.
 */
package the.spartan.clock;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import f.a.a.a.a.g_2;
import f.a.a.a.a.i_2;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import spartan.clock.R;

@RunWith(RobolectricTestRunner.class)
public class GameShopTest {

    /**
     * Every MediaPlayer data source reports a 1000 ms duration and no preparation delay, so
     * screens that load sounds during setup can prepare them in the shadow.
     */
    @Before
    public void setUp() {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    /**
     * Moves the paused main looper's clock forward by ms and runs everything due in that time;
     * clicks that post work or show dialogs need this before their results can be read.
     */
    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Row ids are 1-based while cursor positions are 0-based, so id 13 reads position 12. A null
     * cell comes back as null, which is why some callers prefix it with "" to compare against
     * "null".
     */
    static String cell(android.content.Context c, int id, int column) {
        Cursor cursor = new AlarmDatabase(c).getAlarms();
        cursor.moveToPosition(id - 1);
        return cursor.getString(column);
    }

    static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    /**
     * Assumes every direct child is a TextView; buy later finds an offer by the index of its full
     * label in this list.
     */
    static List<String> texts(ViewGroup list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) out.add(text(list.getChildAt(i)));
        return out;
    }

    /** Opens the main screen (first launch), then the Game Center from its button. */
    static GameShop openShop() {
        // Goes through the real button rather than building GameShop directly, so GameShop
        // receives the Intent that MainActivity actually starts.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.buttonGame).performClick();
        idle(100);
        // getNextStartedActivity hands back the oldest started Intent not yet taken, and removes
        // it from the queue.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(GameShop.class.getName(), next.getComponent().getClassName());
        assertTrue("the main screen finishes itself", main.isFinishing());
        return Robolectric.buildActivity(GameShop.class, next).setup().get();
    }

    /**
     * Matches the offer by its full label, such as "Spartan Eagle : 1000 coins", then confirms.
     * The same dialog is returned whether the purchase went through or was refused, so callers
     * read its message to tell which.
     */
    static Dialog buy(GameShop shop, String offer) {
        ViewGroup offers = shop.findViewById(R.id.shop_games);
        offers.getChildAt(texts(offers).indexOf(offer)).performClick();
        idle(100);
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.buttonyes).performClick();
        idle(100);
        return d;
    }

    /**
     * Coins are in row 1, column 10: 2000 minus the 1000 price leaves 1000. The game's name goes
     * into row 3, column 7. Row 2, column 10 turns to "1", and the padlock in the main screen's
     * set-games picker is then invisible.
     */
    @Test
    public void buyingAGameTakesItsPriceAndAddsItToYourGamesAndTheSetGamesList() throws Exception {
        GameShop shop = openShop();
        assertEquals("2000", text(shop.findViewById(R.id.shop_coins)));
        assertEquals(List.of("Spartan Eagle : 1000 coins", "Coin Gamble : 1500 coins",
                "Spartan Ruby : 2000 coins", "The Maze : 2500 coins"), texts(shop.findViewById(R.id.shop_games)));
        assertEquals(List.of("Memory"), texts(shop.findViewById(R.id.shop_your_games)));

        Dialog d = buy(shop, "Spartan Eagle : 1000 coins");
        assertEquals("Congrats! You unlocked a new game : ", text(d.findViewById(R.id.congratsnewgame)));
        assertEquals("1000", cell(shop, 1, 10));
        assertEquals("Spartan Eagle", cell(shop, 3, 7));
        assertEquals("1", cell(shop, 2, 10));
        assertEquals("1000", text(shop.findViewById(R.id.shop_coins)));
        assertEquals(List.of("Memory", "Spartan Eagle"), texts(shop.findViewById(R.id.shop_your_games)));
        assertFalse(texts(shop.findViewById(R.id.shop_games)).contains("Spartan Eagle : 1000 coins"));
        d.findViewById(R.id.buttonreturnok).performClick();
        assertFalse(d.isShowing());

        // Back to the main screen: its set-games list now offers the game, and the picker is unlocked.
        shop.findViewById(R.id.shop_back).performClick();
        Intent back = shadowOf(shop).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        assertTrue(shop.isFinishing());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, back).setup().get();
        // button3 opens the options section, whose views appear only after its timer fires;
        // waitSection polls for the set-games button before it is clicked.
        main.findViewById(R.id.button3).performClick();
        MainScreenAlarmTest.waitSection(main, R.id.buttonsetgames);
        main.findViewById(R.id.buttonsetgames).performClick();
        idle(100);
        Dialog games = ShadowDialog.getLatestDialog();
        ListView list = games.findViewById(R.id.ListViewGames);
        // Two entries are expected: Memory from the first launch, plus the bought game at index 1.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Spartan Eagle", list.getAdapter().getItem(1));
        assertEquals(View.INVISIBLE, games.findViewById(R.id.cadena).getVisibility());
    }

    /**
     * The balance is lowered to 1400 after the shop has already shown 2000, so the refusal proves
     * the check reads the database when the purchase is made. Because 1400 < 1500, the coins, the
     * null in row 4 column 7 and the "0" flag in row 2 all stay unchanged, and the offer remains
     * listed.
     */
    @Test
    public void withoutEnoughCoinsNothingIsBought() {
        GameShop shop = openShop();
        new AlarmDatabase(shop).setExtraStringOfAlarm1("1400");
        Dialog d = buy(shop, "Coin Gamble : 1500 coins");
        assertTrue(text(d.findViewById(R.id.congratsnewgame)).startsWith("Unfortunately you do not have enough coins!"));
        assertEquals("1400", cell(shop, 1, 10));
        assertEquals("null", "" + cell(shop, 4, 7));
        assertEquals("0", cell(shop, 2, 10));
        assertTrue(texts(shop.findViewById(R.id.shop_games)).contains("Coin Gamble : 1500 coins"));
    }

    @Test
    public void anOwnedGameOpensWithoutTheAlarm() {
        // Row 13, column 10 is read before and after the click; "" + makes a null cell comparable.
        // The game must open without that cell changing.
        GameShop shop = openShop();
        String ringing = "" + cell(shop, 13, 10);
        ViewGroup owned = shop.findViewById(R.id.shop_your_games);
        owned.getChildAt(0).performClick();
        Intent game = shadowOf(shop).getNextStartedActivity();
        assertEquals(Memory.class.getName(), game.getComponent().getClassName());
        assertEquals(ringing, "" + cell(shop, 13, 10));
    }

    /**
     * Clicking every offer image and its text leaves the 2000 balance unchanged, both in row 1 and
     * on screen.
     */
    @Test
    public void coinOffersAnswerUnpaidAndTheCallbackCredits() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.imageView_lecoin).performClick();
        idle(100);
        Dialog d = ShadowDialog.getLatestDialog();
        for (int id : new int[] {R.id.achat1, R.id.textachat1, R.id.achat2, R.id.textachat2, R.id.achat3, R.id.textachat3}) {
            d.findViewById(id).performClick();
        }
        idle(100);
        assertEquals("2000", cell(main, 1, 10));
        assertEquals("2000", text(main.findViewById(R.id.textViewtescoins)));
        d.findViewById(R.id.buttonreturngp).performClick();
        idle(100);
        assertFalse(d.isShowing());

        List<String> consumed = new ArrayList<>();
        // purchaseHelper is replaced by an anonymous g_2 whose D appends the product id and
        // returns true, so the list shows which ids r passed on to D.
        main.purchaseHelper = new g_2(main, null, main) {
            @Override
            public boolean D(String productId, String token) {
                consumed.add(productId);
                return true;
            }
        };
        // Each call is checked against row 1: 2000 + 1000 = 3000, + 2500 = 5500, + 5000 = 10500.
        // An unknown id adds nothing and is not recorded.
        main.r("mille_coins", new i_2("mille_coins", "o1", "t1", 1L));
        assertEquals("3000", cell(main, 1, 10));
        main.r("deux_mille_coins", new i_2("deux_mille_coins", "o2", "t2", 2L));
        assertEquals("5500", cell(main, 1, 10));
        main.r("cing_mille_coins", new i_2("cing_mille_coins", "o3", "t3", 3L));
        assertEquals("10500", cell(main, 1, 10));
        main.r("other", new i_2("other", "o4", "t4", 4L));
        assertEquals("10500", cell(main, 1, 10));
        assertEquals("10500", text(main.findViewById(R.id.textViewtescoins)));
        assertEquals(List.of("mille_coins", "deux_mille_coins", "cing_mille_coins"), consumed);
    }
}
