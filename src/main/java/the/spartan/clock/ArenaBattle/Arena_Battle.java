package the.spartan.clock.ArenaBattle;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Timer;

import com.shephertz.app42.gaming.multiplayer.client.WarpClient;
import com.shephertz.app42.gaming.multiplayer.client.listener.RoomNotifyListener;
import spartan.clock.R;
import the.spartan.clock.AlarmDatabase;
import the.spartan.clock.AlarmRingTask;
import the.spartan.clock.MainActivity;

/**
 * The battle screen. Started with roomId, me and map for a free battle, or with roomId, bet, rival
 * and me for a duel (the duel's map is in column 10 of ID 18). It joins the room and waits for the
 * opponent; the bet counts once both are in. The field is a grid of 7 columns (1 to 7) and 7 rows
 * (0 to 6); a tap on the field moves the player one cell, a tap on the player uses the power picked
 * below. Every action is sent to the opponent as a JSON message through the room client; the
 * opponent's messages are shown by BattleStateUpdateTask and, by action code, CharacterWalkTask
 * (1, a move), a straight fireball (2), SpearThrowTask (3), diagonal missiles (4) or
 * ArenaBattleChargeRunnable (5). 501-504 a monster killed, 505-508 a spider hole opened, 666 "you
 * lose". Each device counts the damage done to its own player; at zero the player loses.
 */
public class Arena_Battle extends FragmentActivity implements RoomNotifyListener {
    static Toast toast;
    Context context;
    RelativeLayout battlefield;
    RelativeLayout.LayoutParams sharedLayoutParams;
    double cellWidth;
    double cellHeight;

    // The local player: column and row, health, the shield (shieldUp, its energy and label).
    ImageButton playerButton;
    float playerX;
    float playerY;
    int playerHealth = 100;
    TextView playerHealthText;
    boolean shieldUp;
    int playerEnergy;
    boolean doubleDamage;
    TextView playerShieldLabel;
    ImageView playerShield;
    boolean cantMove;
    boolean wallUp, wallDown, wallLeft, wallRight;

    // The opponent: its health is kept as the ArenaButton's rotation, shown in healText.
    ArrayList<ArenaButton> creatures = new ArrayList<>();
    TextView rivalShieldLabel;
    ImageView rivalShield;
    TextView healText;
    boolean rivalDoubleDamage;
    boolean rivalShieldUp;
    int opponentEnergy;

    ArrayList<ImageView> playerFireballs = new ArrayList<>();
    ArrayList<ImageView> rivalFireballs = new ArrayList<>();
    ArrayList<ImageView> arcaneMissiles = new ArrayList<>();
    ArrayList<ImageView> rivalMissiles = new ArrayList<>();
    ArrayList<ImageView> spiderHoles = new ArrayList<>();
    ArrayList<ImageView> blockViews = new ArrayList<>();
    ImageView enemyOneView;
    ImageView enemyTwoView;
    ImageView thirdSpider;
    ImageView fourthSpider;

    Timer walkTimer;
    Timer battleTimer;
    float targetX;
    float targetY;
    int walkSteps;
    int spearStep;
    boolean charging;
    boolean fireballReady;
    ArenaButton chargingCreature;
    // fighting while the fight is on; awaitingPower until a power is picked.
    boolean fighting;
    boolean awaitingPower;
    boolean resultShown;
    ImageView firstWeaponIcon;
    ImageView secondWeaponIcon;
    ImageView thirdWeaponIcon;
    ImageView fourthWeaponIcon;
    ImageView fifthWeaponIcon;
    TextView warningText;
    TextView hintText;
    String levelName;
    MediaPlayer chargeScreamSound;
    MediaPlayer chargeCrashSound;
    MediaPlayer blockDeadSound;
    MediaPlayer spearSound;

    AlarmDatabase db;
    AlarmRingTask ringTask;
    AlertDialog dialog;
    Handler handler;
    WarpClient client;
    String roomId;
    String me;
    String rivalId;
    String bet;

    static final int[] POWER_IMAGES = {R.drawable.power1, R.drawable.power2, R.drawable.power3,
            R.drawable.power4, R.drawable.power5, R.drawable.power6, R.drawable.power7,
            R.drawable.power8, R.drawable.power9};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.arena_battle);
        context = this;
        handler = new Handler(Looper.getMainLooper());
        db = new AlarmDatabase(getApplicationContext());
        roomId = getIntent().getStringExtra("roomId");
        me = getIntent().getStringExtra("me");
        bet = getIntent().getStringExtra("bet");
        levelName = getIntent().getStringExtra("map");
        Cursor cursor = db.getAlarms();
        if (levelName == null) {
            // A duel: AutoConnect_2 stored its map in ID 18.
            cursor.moveToPosition(17);
            levelName = new StringBuffer().append(cursor.getString(10)).toString();
        }

        // Square cells, so that a turned sprite keeps its box.
        cellWidth = getScreenWidth(this) / 8.0;
        cellHeight = cellWidth;

        battlefield = findViewById(R.id.arena_battlefield);
        playerButton = findViewById(R.id.arena_player);
        playerHealthText = findViewById(R.id.arena_player_health);
        playerShield = findViewById(R.id.arena_player_shield);
        playerShieldLabel = findViewById(R.id.arena_player_shield_label);
        rivalShield = findViewById(R.id.arena_rival_shield);
        rivalShieldLabel = findViewById(R.id.arena_rival_shield_label);
        healText = findViewById(R.id.arena_rival_health);
        warningText = findViewById(R.id.arena_warning);
        hintText = findViewById(R.id.arena_hint);
        ImageButton rivalButton = findViewById(R.id.arena_rival);
        sizeToCell(playerButton);
        sizeToCell(rivalButton);
        String rival = getIntent().getStringExtra("rival");
        ArenaButton creature = new ArenaButton(0, 0, rival == null ? "rival" : rival, rivalButton);
        creature.setRotation(100);
        creatures.add(creature);

        chargeScreamSound = MediaPlayer.create(this, R.raw.charge_scream);
        chargeCrashSound = MediaPlayer.create(this, R.raw.charge_crash);
        blockDeadSound = MediaPlayer.create(this, R.raw.block_dead);
        spearSound = MediaPlayer.create(this, R.raw.spear_sound);

        firstWeaponIcon = findViewById(R.id.arena_power1);
        secondWeaponIcon = findViewById(R.id.arena_power2);
        thirdWeaponIcon = findViewById(R.id.arena_power3);
        fourthWeaponIcon = findViewById(R.id.arena_power4);
        fifthWeaponIcon = findViewById(R.id.arena_power5);
        ImageView[] icons = {firstWeaponIcon, secondWeaponIcon, thirdWeaponIcon, fourthWeaponIcon, fifthWeaponIcon};
        // IDs 24-28 hold the power of each slot ("1" to "9"); an unset slot holds power N.
        for (int i = 0; i < 5; i++) {
            cursor.moveToPosition(23 + i);
            String power = new StringBuffer().append(cursor.getString(10)).toString();
            if (power.equals("null")) power = "" + (i + 1);
            final ImageView icon = icons[i];
            icon.setImageResource(POWER_IMAGES[Integer.parseInt(power) - 1]);
            // 2 fires a fireball, 3 diagonal missiles, 4 raises the shield, 5 charges; the others
            // throw the spear.
            switch (power) {
                case "2":
                    icon.setOnClickListener(v -> selectPower(icon, view -> fire()));
                    break;
                case "3":
                    icon.setOnClickListener(v -> selectPower(icon, view -> fireMissiles()));
                    break;
                case "4":
                    icon.setOnClickListener(v -> raiseShield());
                    break;
                case "5":
                    icon.setOnClickListener(v -> selectPower(icon, view -> charge()));
                    break;
                default:
                    icon.setOnClickListener(new ArenaClickListener(this, icon));
            }
        }
        playerButton.setOnClickListener(v -> {
            if (awaitingPower) {
                toast = Toast.makeText(getBaseContext(), "Pick a power first!", Toast.LENGTH_SHORT);
                toast.show();
            }
        });
        battlefield.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) movePlayer(event.getX(), event.getY());
            return true;
        });

        setupMap();
        if (bet != null) {
            warningText.setText("Waiting for " + rival + "...\nDuel's bet will only be charged if both players connect");
        }

        client = WarpClient.getInstance();
        client.addRoomListener(this);
        client.joinRoom(roomId);
        sendPlayerState(playerX, playerY, 0);
        // An opponent who never comes ends the battle without charging the bet.
        handler.postDelayed(() -> {
            if (rivalId == null && !resultShown && !isFinishing()) {
                resultShown = true;
                leaveRoom();
                showDialog("Your rival did not come!\nDon't worry, your bet was not charged.");
            }
        }, 60000);
    }

    /** Spider Lair: four spider holes and four monsters; Lava Bridges: four blocks of lava. */
    private void setupMap() {
        if (levelName.contains("Spider_Lair")) {
            spiderHoles.add(addPiece(R.drawable.spider_hole, 2, 1));
            spiderHoles.add(addPiece(R.drawable.spider_hole, 6, 1));
            spiderHoles.add(addPiece(R.drawable.spider_hole, 2, 5));
            spiderHoles.add(addPiece(R.drawable.spider_hole, 6, 5));
            enemyOneView = addPiece(R.drawable.ab_spider, 4, 1);
            enemyTwoView = addPiece(R.drawable.ab_spider, 4, 5);
            thirdSpider = addPiece(R.drawable.ab_spider, 1, 3);
            fourthSpider = addPiece(R.drawable.ab_spider, 7, 3);
        }
        if (levelName.contains("Lava_Bridges")) {
            blockViews.add(addPiece(R.drawable.ab_block, 3, 2));
            blockViews.add(addPiece(R.drawable.ab_block, 5, 2));
            blockViews.add(addPiece(R.drawable.ab_block, 3, 4));
            blockViews.add(addPiece(R.drawable.ab_block, 5, 4));
        }
    }

    private void sizeToCell(View view) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
        params.width = (int) cellWidth;
        params.height = (int) cellHeight;
        view.setLayoutParams(params);
    }

    /** A one-cell sprite on the field at (column, row). */
    ImageView addSprite(int background, float column, float row) {
        ImageView sprite = new ImageView(context);
        sprite.setBackgroundResource(background);
        battlefield.addView(sprite, new RelativeLayout.LayoutParams((int) cellWidth, (int) cellHeight));
        sprite.setX(cellX(column));
        sprite.setY(cellY(row));
        return sprite;
    }

    /** A hole, monster or block: a little smaller than its cell, so that pieces in next cells don't touch. */
    ImageView addPiece(int background, float column, float row) {
        ImageView piece = addSprite(background, column + 0.05f, row + 0.05f);
        sharedLayoutParams = (RelativeLayout.LayoutParams) piece.getLayoutParams();
        sharedLayoutParams.width = (int) (cellWidth * 0.9);
        sharedLayoutParams.height = (int) (cellHeight * 0.9);
        piece.setLayoutParams(sharedLayoutParams);
        return piece;
    }

    float cellX(float column) {
        return (float) (column * cellWidth - cellWidth / 4.3);
    }

    float cellY(float row) {
        return (float) (cellHeight * (row + 0.2));
    }

    int columnOf(View view) {
        return (int) Math.round((view.getX() + cellWidth / 4.3) / cellWidth);
    }

    int rowOf(View view) {
        return (int) Math.round(view.getY() / cellHeight - 0.2);
    }

    public static int getScreenWidth(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    /** Both players are in: the bet is owed, the players take their corners and the fight starts. */
    void startBattle(String rival) {
        rivalId = rival;
        fighting = true;
        awaitingPower = true;
        fireballReady = true;
        if (bet != null) {
            db.setExtraStringOfAlarm21("true");
            db.setExtraStringOfAlarm22(bet);
        }
        // Both devices agree on the corners: the smaller user id starts bottom left.
        boolean bottom = me.compareTo(rival) < 0;
        playerX = bottom ? 1 : 7;
        playerY = bottom ? 6 : 0;
        playerButton.setRotation(bottom ? 0 : 180);
        ImageButton rivalButton = creatures.get(0).getButton();
        rivalButton.setX(cellX(bottom ? 7 : 1));
        rivalButton.setY(cellY(bottom ? 0 : 6));
        rivalButton.setRotation(bottom ? 180 : 0);
        rivalButton.setVisibility(View.VISIBLE);
        playerButton.setVisibility(View.VISIBLE);
        placePlayer();
        warningText.setText("Fight!");
        warningText.bringToFront();
        for (ImageView icon : new ImageView[]{firstWeaponIcon, secondWeaponIcon, thirdWeaponIcon, fourthWeaponIcon, fifthWeaponIcon}) {
            icon.setAlpha(1f);
        }
        ringTask = new AlarmRingTask(this, this);
        battleTimer = new Timer();
        battleTimer.scheduleAtFixedRate(new ArenaBattleFireTask(this), 150, 150);
        battleTimer.scheduleAtFixedRate(new ArrowTask(this), 150, 150);
        battleTimer.scheduleAtFixedRate(new FireTask(this), 150, 150);
        battleTimer.scheduleAtFixedRate(new FireMoveTimerTask(this), 150, 150);
        sendPlayerState(playerX, playerY, 0);
    }

    void placePlayer() {
        playerButton.setX(cellX(playerX));
        playerButton.setY(cellY(playerY));
        updateCellWalls(playerX, playerY);
        layoutViews();
    }

    /** A tap on the field turns the player toward it and moves one cell, unless a wall is there. */
    void movePlayer(float x, float y) {
        if (!fighting || cantMove) return;
        float dx = x - (playerButton.getX() + playerButton.getWidth() / 2f);
        float dy = y - (playerButton.getY() + playerButton.getHeight() / 2f);
        if (Math.abs(dx) > Math.abs(dy)) {
            playerButton.setRotation(dx > 0 ? 90 : 270);
            if (dx > 0 && !wallRight) playerX++;
            if (dx < 0 && !wallLeft) playerX--;
        } else {
            playerButton.setRotation(dy > 0 ? 180 : 0);
            if (dy > 0 && !wallDown) playerY++;
            if (dy < 0 && !wallUp) playerY--;
        }
        placePlayer();
        fireballReady = true;
        if (levelName.contains("Spider_Lair")) moveSpiders();
        sendPlayerState(playerX, playerY, 1);
    }

    /** The living spiders step one cell toward the player who moved; one that reaches it webs it. */
    void moveSpiders() {
        for (ImageView spider : new ImageView[]{enemyOneView, enemyTwoView}) {
            if (spider == null) continue;
            int column = columnOf(spider);
            int row = rowOf(spider);
            if (column != playerX) column += column < playerX ? 1 : -1;
            else if (row != playerY) row += row < playerY ? 1 : -1;
            spider.setX(cellX(column));
            spider.setY(cellY(row));
            if (column == playerX && row == playerY && !cantMove) {
                cantMove = true;
                playerButton.setTag("touched");
                playerButton.setImageDrawable(null);
                playerButton.setBackgroundResource(R.drawable.maze_character_web_anim);
                ((AnimationDrawable) playerButton.getBackground()).start();
            }
        }
    }

    /** Picks a power: the other icons dim and a tap on the player uses it. */
    void selectPower(ImageView icon, View.OnClickListener action) {
        if (!fighting) return;
        awaitingPower = false;
        for (ImageView i : new ImageView[]{firstWeaponIcon, secondWeaponIcon, thirdWeaponIcon, fourthWeaponIcon, fifthWeaponIcon}) {
            i.setAlpha(.4f);
        }
        icon.setAlpha(1f);
        playerButton.setOnClickListener(action);
    }

    /** A fireball flies straight ahead; one per move. */
    void fire() {
        if (!fireballReady || cantMove) return;
        fireballReady = false;
        hideHint();
        ImageView fireball = addSprite(R.drawable.ab_fireball, playerX, playerY);
        // Fireballs turn 0 right, 90 down, 180 left, 270 up; the player faces 0 up, 90 right...
        fireball.setRotation((playerButton.getRotation() + 270) % 360);
        playerFireballs.add(fireball);
        sendPlayerState(playerX, playerY, 2);
    }

    /** Four arcane missiles fly off diagonally; one volley per move. */
    void fireMissiles() {
        if (!fireballReady || cantMove) return;
        fireballReady = false;
        hideHint();
        for (float rotation : new float[]{0, 70, 170, 250}) {
            ImageView missile = addSprite(R.drawable.ab_missile, playerX, playerY);
            missile.setRotation(rotation);
            arcaneMissiles.add(missile);
        }
        sendPlayerState(playerX, playerY, 4);
    }

    /** The shield takes the hits until its 30 points are spent; once spent, hits count double. */
    void raiseShield() {
        if (!fighting || shieldUp) return;
        shieldUp = true;
        playerEnergy = 30;
        playerShieldLabel.setText("" + playerEnergy);
        playerShield.setVisibility(View.VISIBLE);
        playerShieldLabel.setVisibility(View.VISIBLE);
        layoutViews();
        sendPlayerState(playerX, playerY, 0);
    }

    /** Runs ahead to the last free cell; running into the opponent hurts it, into lava breaks it. */
    void charge() {
        if (cantMove) return;
        hideHint();
        chargeScreamSound.start();
        sendPlayerState(playerX, playerY, 5);
        float rotation = playerButton.getRotation();
        int dx = rotation == 90 ? 1 : rotation == 270 ? -1 : 0;
        int dy = rotation == 180 ? 1 : rotation == 0 ? -1 : 0;
        ArenaButton creature = creatures.get(0);
        while (playerX + dx >= 1 && playerX + dx <= 7 && playerY + dy >= 0 && playerY + dy <= 6) {
            if (columnOf(creature.getButton()) == playerX + dx && rowOf(creature.getButton()) == playerY + dy) {
                damageCreature(creature, 20);
                break;
            }
            ImageView block = null;
            for (ImageView b : blockViews) {
                if (columnOf(b) == playerX + dx && rowOf(b) == playerY + dy) block = b;
            }
            if (block != null) {
                Timer timer = new Timer();
                timer.scheduleAtFixedRate(new ArenaBattleMoveTask(this, block, timer), 0, 150);
                break;
            }
            playerX += dx;
            playerY += dy;
        }
        placePlayer();
    }

    public void hideWarning() {
        warningText.setVisibility(View.INVISIBLE);
    }

    public void hideHint() {
        hintText.setVisibility(View.INVISIBLE);
    }

    /** The shields and their labels follow their players. */
    public void layoutViews() {
        playerShield.setX((float) (playerButton.getX() - cellWidth * 0.4));
        playerShield.setY((float) (playerButton.getY() - cellHeight * 0.3));
        playerShieldLabel.setX((float) (playerButton.getX() - cellWidth * 0.6));
        playerShieldLabel.setY((float) (playerButton.getY() - cellHeight * 0.65));
        ImageButton rivalButton = creatures.get(0).getButton();
        rivalShield.setX((float) (rivalButton.getX() - cellWidth * 0.4));
        rivalShield.setY((float) (rivalButton.getY() - cellHeight * 0.3));
        rivalShieldLabel.setX((float) (rivalButton.getX() - cellWidth * 0.6));
        rivalShieldLabel.setY((float) (rivalButton.getY() - cellHeight * 0.65));
    }

    /** Frees a webbed player. */
    public void resetPlayer() {
        cantMove = false;
        playerButton.setTag("");
        playerButton.setBackgroundResource(R.drawable.white_circle);
        playerButton.setImageResource(R.drawable.maze_character_top);
    }

    public ArenaButton findHitButton(ImageButton button) {
        for (ArenaButton creature : creatures) {
            if (creature.getButton() == button) return creature;
        }
        return null;
    }

    public void damagePlayer(float damage) {
        takeDamage(Math.round(damage));
    }

    /** The player's health drops and the opponent is told; at zero the player loses. */
    public void takeDamage(int damage) {
        if (resultShown) return;
        playerHealth -= damage;
        playerHealthText.setText("You: " + playerHealth);
        sendPlayerState(playerX, playerY, 0);
        if (playerHealth <= 0) showResultDialog(false);
    }

    /** A hit seen on this screen; the opponent's own count comes with its next message. */
    public void damageCreature(ArenaButton creature, float damage) {
        if (resultShown) return;
        creature.setRotation(creature.getRotation() - damage);
        healText.setText(" " + (int) creature.getRotation());
        if (creature.getRotation() <= 0) {
            sendPlayerState(playerX, playerY, 666);
            showResultDialog(true);
        }
    }

    /** The charger hits a block of lava; when asked, the block breaks. */
    public boolean collidesWithButton(ImageButton button, boolean breakBlock) {
        Rect buttonRect = new Rect();
        button.getHitRect(buttonRect);
        for (ImageView block : blockViews) {
            Rect blockRect = new Rect();
            block.getHitRect(blockRect);
            if (Rect.intersects(buttonRect, blockRect)) {
                if (breakBlock) {
                    Timer timer = new Timer();
                    timer.scheduleAtFixedRate(new BlockResizeTask(this, block, timer), 0, 150);
                }
                return true;
            }
        }
        return false;
    }

    /** The view meets a block of lava; a projectile's box is trimmed as for the creatures. */
    public boolean collidesWithWall(View view, boolean projectile) {
        Rect viewRect = new Rect();
        view.getHitRect(viewRect);
        if (projectile) {
            viewRect.set((int) (viewRect.left + cellWidth / 2), (int) (viewRect.top + cellHeight / 3),
                    (int) (viewRect.right - cellWidth / 2.8), (int) (viewRect.bottom - cellHeight / 3));
        }
        for (ImageView block : blockViews) {
            Rect blockRect = new Rect();
            block.getHitRect(blockRect);
            if (Rect.intersects(viewRect, blockRect)) return true;
        }
        return false;
    }

    /** The walls around a cell: the field's edges and the blocks of lava. */
    public void updateCellWalls(float column, float row) {
        wallUp = row <= 0 || blockAt(column, row - 1);
        wallDown = row >= 6 || blockAt(column, row + 1);
        wallLeft = column <= 1 || blockAt(column - 1, row);
        wallRight = column >= 7 || blockAt(column + 1, row);
    }

    private boolean blockAt(float column, float row) {
        for (ImageView block : blockViews) {
            if (columnOf(block) == column && rowOf(block) == row) return true;
        }
        return false;
    }

    /** Sends the player's state and action to the room. */
    public void sendPlayerState(float x, float y, int code) {
        try {
            JSONObject json = new JSONObject();
            json.put("code", code);
            json.put("x", x);
            json.put("y", y);
            json.put("r", playerButton.getRotation());
            json.put("energy", playerHealth);
            json.put("counter", playerEnergy);
            json.put("shield", shieldUp);
            json.put("selected", cantMove);
            if (levelName.contains("Spider_Lair")) {
                putSpider(json, "spider_1_", enemyOneView);
                putSpider(json, "spider_2_", enemyTwoView);
            }
            client.sendChat(json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void putSpider(JSONObject json, String key, ImageView spider) throws JSONException {
        json.put(key + "X", spider == null ? 0 : columnOf(spider));
        json.put(key + "Y", spider == null ? 0 : rowOf(spider));
        json.put(key + "R", spider == null ? 0 : spider.getRotation());
    }

    /** A spent shield turns red; returns whether it is spent. */
    public boolean tintIfExpired(int energy, ImageView image) {
        if (energy <= 0) {
            image.getBackground().mutate().setColorFilter(0xeeff0000, PorterDuff.Mode.MULTIPLY);
            return true;
        }
        return false;
    }

    /** A fireball or missile that meets a Spider Lair monster kills it and bursts. */
    public boolean applySpellHit(ImageView target, ImageView spell, String kind) {
        Rect targetRect = new Rect();
        target.getHitRect(targetRect);
        Rect spellRect = new Rect();
        spell.getHitRect(spellRect);
        spellRect.set((int) (spellRect.left + cellWidth / 2), (int) (spellRect.top + cellHeight / 3),
                (int) (spellRect.right - cellWidth / 2.8), (int) (spellRect.bottom - cellHeight / 3));
        if (!Rect.intersects(spellRect, targetRect)) return false;
        playDeathAnimation(target);
        spell.setBackgroundResource(R.drawable.fire_above_anim);
        if (kind.equals("arcane")) spell.getBackground().mutate().setColorFilter(Color.BLUE, PorterDuff.Mode.SRC_ATOP);
        spell.setTag("touched");
        return true;
    }

    public void playDeathAnimation(ImageView monster) {
        if (monster == null) return;
        monster.setBackgroundResource(R.drawable.tarantule_morte_anim);
        ((AnimationDrawable) monster.getBackground()).start();
    }

    /** The opponent's spiders, in columns and rows. */
    public void updateEnemyPositions(float x1, float y1, float r1, float x2, float y2, float r2) {
        if (enemyOneView != null) {
            enemyOneView.setX(cellX(x1));
            enemyOneView.setY(cellY(y1));
            enemyOneView.setRotation(r1);
        }
        if (enemyTwoView != null) {
            enemyTwoView.setX(cellX(x2));
            enemyTwoView.setY(cellY(y2));
            enemyTwoView.setRotation(r2);
        }
    }

    /** The end, once: the bet is paid or won, the room left, and the result shown. */
    public void showResultDialog(boolean won) {
        if (resultShown) return;
        resultShown = true;
        fighting = false;
        String text = won ? "You won!" : "You lost!";
        if (bet != null && rivalId != null) {
            Cursor cursor = db.getAlarms();
            cursor.moveToFirst();
            int coins = Integer.parseInt(new StringBuffer().append(cursor.getString(10)).toString());
            coins += won ? Integer.parseInt(bet) : -Integer.parseInt(bet);
            db.setExtraStringOfAlarm1(coins + "");
            db.setExtraStringOfAlarm21("false");
            text += (won ? "\n+" : "\n-") + bet + " coins";
        }
        endBattle();
        leaveRoom();
        showDialog(text);
    }

    private void endBattle() {
        if (battleTimer != null) battleTimer.cancel();
        if (walkTimer != null) walkTimer.cancel();
        if (ringTask != null) {
            ringTask.stopAlarm(true);
            ringTask = null;
        }
    }

    private void leaveRoom() {
        client.removeRoomListener(this);
        client.leaveRoom(roomId);
    }

    /** One button, Ok, back to the main screen. */
    void showDialog(String text) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        View popupView = getLayoutInflater().inflate(R.layout.areusurez, null);
        TextView message = popupView.findViewById(R.id.textViewareusure_alarm);
        Button ok = popupView.findViewById(R.id.buttonareusureyes);
        popupView.findViewById(R.id.buttonareusureno).setVisibility(View.INVISIBLE);
        message.setText(text);
        ok.setText("Ok");
        ok.setOnClickListener(v -> {
            dialog.dismiss();
            startActivity(new Intent(Arena_Battle.this, MainActivity.class));
            finish();
        });
        dialogBuilder.setView(popupView);
        dialogBuilder.setCancelable(false);
        dialog = dialogBuilder.show();
    }

    @Override
    public void onUserJoinedRoom(String room, String userName) {
        if (room.equals(roomId) && !userName.equals(me) && rivalId == null && !resultShown) {
            startBattle(userName);
        }
    }

    @Override
    public void onUserLeftRoom(String room, String userName) {
        if (room.equals(roomId) && userName.equals(rivalId)) showResultDialog(true);
    }

    /** The opponent's messages; this player's own come back too and are ignored. */
    @Override
    public void onChatReceived(String room, String sender, String message) {
        if (!room.equals(roomId) || sender.equals(me) || resultShown) return;
        if (rivalId == null) startBattle(sender);
        try {
            JSONObject json = new JSONObject(message);
            int code = json.getInt("code");
            float x = (float) json.getDouble("x");
            float y = (float) json.getDouble("y");
            float rotation = (float) json.getDouble("r");
            ArenaButton creature = creatures.get(0);
            rivalShieldUp = json.getBoolean("shield");
            rivalShield.setVisibility(rivalShieldUp ? View.VISIBLE : View.INVISIBLE);
            rivalShieldLabel.setVisibility(rivalShieldUp ? View.VISIBLE : View.INVISIBLE);
            runOnUiThread(new BattleStateUpdateTask(this, json, code, json.getBoolean("selected"),
                    creature, json.getInt("counter"), json.getInt("energy")));
            if (code == 1) {
                runOnUiThread(new CharacterWalkTask(this, creature, rotation, x, y));
            } else if (code == 2) {
                ImageView fireball = addSprite(R.drawable.ab_fireball, x, y);
                fireball.setRotation((rotation + 270) % 360);
                rivalFireballs.add(fireball);
            } else if (code == 3) {
                creature.getButton().setRotation(rotation);
                runOnUiThread(new SpearThrowTask(this, creature));
            } else if (code == 4) {
                for (float r : new float[]{0, 70, 170, 250}) {
                    ImageView missile = addSprite(R.drawable.ab_missile, x, y);
                    missile.setRotation(r);
                    rivalMissiles.add(missile);
                }
            } else if (code == 5) {
                creature.getButton().setRotation(rotation);
                runOnUiThread(new ArenaBattleChargeRunnable(this, creature));
            }
            layoutViews();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        endBattle();
        if (!resultShown) {
            resultShown = true;
            leaveRoom();
        }
        for (MediaPlayer sound : new MediaPlayer[]{chargeScreamSound, chargeCrashSound, blockDeadSound, spearSound}) {
            if (sound != null) sound.release();
        }
        super.onDestroy();
    }
}
