/*
 * Starts the MIDlet in a headless MicroEmulator and waits for its GameCanvas, then checks the
 * sprite table, how Actor loads from it, frame timing, mirroring, hit tests, digit drawing, key
 * handling and strikes. Tests that change static counters, cutsceneMode or cached images set them
 * back, and tests that use the live player reset it.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

// The game as the MIDlet starts it; its tick thread runs beside the tests.
public class GameTest {

    static GameCanvas canvas;

    @BeforeClass
    public static void start() throws Exception {
        // Record storage is kept in memory and classes come from the system class loader, so the
        // MIDlet can be named by its class.
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "GameMIDlet"});
        // Polls up to 50 times at 100 ms, about 5 s; if no canvas appears it stays null and the
        // first test fails on assertNotNull.
        for (int i = 0; i < 50 && canvas == null; i++) {
            Thread.sleep(100);
            canvas = (GameCanvas) Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent();
        }
    }

    static int pixel(Image img, int x, int y) {
        int[] rgb = new int[1];
        img.getRGB(rgb, 0, 1, x, y, 1, 1);
        // Alpha is masked off so that only RGB is compared.
        return rgb[0] & 0xFFFFFF;
    }

    static int colour(String name) {
        // The top-left pixel of a resource image is used as the colour that shows the image was
        // drawn.
        return pixel(GameCanvas.loadImage(name), 0, 0);
    }

    static Image screen() {
        // paint is called directly on an off-screen image, so the result does not depend on
        // repaint timing.
        Image img = Image.createImage(176, 176);
        canvas.paint(img.getGraphics());
        return img;
    }

    static void key(int gameAction) {
        // Turned into a key code so keyPressed can map it back with getGameAction.
        canvas.keyPressed(canvas.getKeyCode(gameAction));
    }

    // field 0 is the unused first short of the record
    static int record(int type, int field) {
        // Type 3, field 1 is at 2 + 90 + 2 = 94; the two bytes are read as an unsigned big-endian
        // short.
        int at = 2 + type * GameCanvas.spriteStride + field * 2;
        return (GameCanvas.spriteTable[at] & 0xFF) << 8 | (GameCanvas.spriteTable[at + 1] & 0xFF);
    }

    @Test
    public void startShowsGameCanvasWithTableStripsAndCast() {
        assertNotNull(canvas);
        // The second header byte holds the type count, 30, the length of spriteKeys.
        assertEquals(30, GameCanvas.spriteTable[1]);
        assertNotNull(GameCanvas.numberImage);
        assertNotNull(GameCanvas.criticalNumberImage);
        for (int t = 0; t < 30; t++) assertEquals(t, canvas.actors[t].type);
        assertSame(canvas.actors[0], canvas.player);
    }

    @Test
    public void loadReadsRecordAndFollowsCountersAndCutscene() {
        Actor a = new Actor(3, 0);
        assertEquals("huahu", a.title);
        assertEquals(record(3, 1), a.hitPoints);
        assertEquals(record(3, 2), a.xPos);
        assertEquals(record(3, 3), a.yPos);
        assertEquals(record(3, 4), a.attack);
        assertEquals(record(3, 14), a.hitHeight);
        // The hit box's x offset is the record field minus 6.
        assertEquals(record(3, 11) - 6, a.hitOffsetX);

        // Clearing the cached image makes the next type 10 actor load it again, so the level value
        // in counters[2] can choose which file it uses.
        GameCanvas.nanmImage = null;
        GameCanvas.counters[2].value = 24;
        assertEquals(colour("/jxg.png"), pixel(new Actor(10, 0).images[0], 0, 0));
        GameCanvas.nanmImage = null;
        GameCanvas.counters[2].value = 0;
        assertEquals(colour("/nanm.png"), pixel(new Actor(10, 0).images[0], 0, 0));
        GameCanvas.counters[2].value = 1001;
        assertEquals(9000, new Actor(25, 0).xPos);
        GameCanvas.counters[2].value = 0;

        // A counters[0] value of 2 is expected to shift a type 21 actor 70 px right and 2 px in
        // offsetX.
        GameCanvas.counters[0].value = 2;
        a = new Actor(21, 0);
        assertEquals(record(21, 2) + 70, a.xPos);
        assertEquals(record(21, 9) + 2, a.offsetX);
        GameCanvas.counters[0].value = 0;

        // All 30 types are built before type 29, and it is expected at 100000 only when
        // cutsceneMode is 0.
        for (int mode = -1; mode <= 0; mode++) {
            GameCanvas.cutsceneMode = mode;
            for (int t = 0; t < 30; t++) new Actor(t, 0);
            assertEquals(mode == -1 ? record(29, 2) : 100000, new Actor(29, 0).xPos);
        }
        GameCanvas.cutsceneMode = -1;
    }

    @Test
    public void actionsAdvanceByHoldCounts() {
        // mlb.a action 1: frame 1 then frame 0, each held 1, so each shows for 2 ticks
        Actor p = new Actor(0, 0);
        p.setAction(1);
        int[] frames = {1, 1, 0, 0, 1};
        for (int i = 0; i < frames.length; i++) {
            assertEquals(frames[i], p.currentFrame());
            assertEquals(frames[i], p.animation.frameData[1][p.actionFrame * 2]);
            // The action reports its end only on the fifth check, after four ticks.
            assertEquals(i == 4, p.animationEnded);
            p.advanceFrame();
        }
    }

    @Test
    public void drawMirrorsWhenFacingLeft() {
        // frame 1 of mlb stands 4 px ahead of the anchor: x - 4 to x + 12 facing right
        Actor p = new Actor(0, 0);
        p.setAction(1);
        int mlb = colour("/mlb.png");
        // Dir 3 faces right and 4 faces left, as keyPressed maps them.
        for (int dir = 3; dir <= 4; dir++) {
            p.turn(dir);
            Image img = Image.createImage(64, 64);
            p.draw(img.getGraphics(), 32, 0);
            assertEquals(dir == 3, pixel(img, 32 + 10, 20) == mlb);
            assertEquals(dir == 4, pixel(img, 32 - 10, 20) == mlb);
        }
    }

    @Test
    public void frameTablesFollowFacing() {
        Actor a = new Actor(3, 0);
        a.setKind(4);
        assertEquals(1, a.facing);
        // Row A gives (12, -19) facing right; flipping negates only x, as Scene's mirror does.
        assertEquals(12, a.frameA(0));
        assertEquals(-19, a.frameA(1));
        a.flipDirection();
        assertEquals(-1, a.facing);
        assertEquals(-12, a.frameA(0));
        assertEquals(-19, a.frameA(1));
        assertEquals(0, a.frameB(0));
        // Changing kind keeps the current facing.
        a.setKind(3);
        assertEquals(-1, a.facing);
        a.flipDirection();
        assertEquals(12, a.frameA(0));
    }

    @Test
    public void pointTestsIncludeEdges() {
        Actor gold = new Actor(13, 0); // 10 x 10, hit box as big
        gold.screenX = 5;
        // With screenX 5, the box spans x 5 to 15 inclusive, so 15 is inside and 16 is not.
        assertTrue(gold.containsPoint(15, 10));
        assertFalse(gold.containsPoint(16, 0));
        assertTrue(gold.containsHitArea(5, 0));
        assertFalse(gold.containsHitArea(4, 0));
        assertFalse(gold.checkHit(8, 5));
    }

    @Test
    public void drawNumberDrawsOneCellADigit() {
        Image strip = GameCanvas.numberImage;
        Image img = Image.createImage(40, 20);
        // Digit i of "907" starts at x = 4 + 8i with 8 px cells.
        GameCanvas.drawNumber(img.getGraphics(), "907", strip, 4, 5);
        assertEquals(pixel(strip, 9 * 8, 0), pixel(img, 4, 5));
        assertEquals(pixel(strip, 0, 0), pixel(img, 4 + 8, 5));
        assertEquals(pixel(strip, 7 * 8, 0), pixel(img, 4 + 23, 14));
    }

    @Test
    public void ticksPlayTheStrikeAndReturnToStand() throws Exception {
        key(Canvas.FIRE);
        assertEquals(1, canvas.player.actionIndex);
        // Waits up to 3 s for the tick thread to finish the strike.
        for (int i = 0; i < 30 && canvas.player.actionIndex == 1; i++) Thread.sleep(100);
        assertEquals(0, canvas.player.actionIndex);
    }

    @Test
    public void paintDrawsActorsAlsoAfterStaticTypes() {
        Image img = screen();
        assertEquals(colour("/mlb.png"), pixel(img, 8, 30));
        // mein (type 18) is drawn after the static types 12 to 17 set their clips
        Actor mein = canvas.actors[18];
        assertEquals(colour("/mein.png"), pixel(img, mein.xPos, mein.yPos + 20));
    }

    @Test
    public void directionKeysTurnAndMoveInsideTheArea() {
        Actor p = canvas.player;
        p.resetState();
        key(Canvas.RIGHT);
        assertEquals(8, p.screenX);
        key(Canvas.LEFT);
        assertEquals(-1, p.facing);
        assertEquals(8, p.screenX); // moveY 8 is not past 2 * speed
        for (int i = 0; i < 40; i++) key(Canvas.RIGHT);
        assertEquals(1, p.facing);
        // Forty presses stop at 160 and 128, the limits moveInDirection applies inside the area.
        assertEquals(160, p.screenX);
        for (int i = 0; i < 40; i++) key(Canvas.DOWN);
        assertEquals(128, p.screenY);
        p.resetState();
        // Restores the kind the player had before.
        p.setKind(4);
    }

    @Test
    public void strikeHurtsWhatStandsAtThePointAndKills() {
        Actor p = canvas.player;
        Actor huahu = canvas.actors[3], huamu = canvas.actors[4];
        p.resetState();
        p.setKind(4);
        key(Canvas.DOWN);
        key(Canvas.DOWN); // strike point (24, 41): inside huahu's box, left of huamu's
        key(Canvas.FIRE);
        // The 20 comes from max(1, attack - defense).
        assertEquals(record(3, 1) - 20, huahu.hitPoints);
        assertEquals(20, huahu.damage);
        assertEquals(record(4, 1), huamu.hitPoints);
        // "20" rises from 25 px above huahu, shifted left one 8 px cell
        Image img = screen();
        Image strip = GameCanvas.numberImage;
        assertEquals(pixel(strip, 2 * 8, 0), pixel(img, huahu.xPos - 8 + 2, huahu.yPos - 25 + 5));
        assertEquals(pixel(strip, 0, 0), pixel(img, huahu.xPos + 2, huahu.yPos - 25 + 5));

        key(Canvas.FIRE);
        assertFalse(huahu.dead);
        // Dying on the third hit but not the second means huahu's starting hit points lie between
        // 41 and 60.
        key(Canvas.FIRE);
        assertTrue(huahu.dead);
        // A dead actor is no longer painted.
        assertNotEquals(colour("/huahu.png"), pixel(screen(), huahu.xPos, huahu.yPos + 20));
        p.resetState();
    }
}
