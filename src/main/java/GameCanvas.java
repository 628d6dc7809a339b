/*
 * Loads the sprite table from /spr.bin and the two digit strips, builds one Actor per type with
 * actor 0 as the player, and starts a thread that every 100 ms advances each living actor and
 * repaints. Painting clears to white and draws living actors layer by layer from 0 to 3. Direction
 * keys turn and move the player inside the canvas area, and FIRE starts action 1 and takes damage
 * off every other actor whose hit area holds the strike point. The static table, images, counters
 * and cutsceneMode are shared with Actor.
 */
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// ============================================================
//  游戏画面: 精灵数据表、共享图片与角色的推进、绘制和按键
// ============================================================
public class GameCanvas extends Canvas implements Runnable {

    // 每种类型的资源名, 即 Actor.title
    public static String[] spriteKeys = {
        "mlb", "ljj", "hys", "huahu", "huamu", "laott", "liumang", "shangren", "xiongnubing", "tiej",
        "nanm", "qg", "sts", "gold", "bts", "wjjl", "pillar", "bx", "mein", "wb",
        "hes", "xiongnubing", "qibinwei", "liumang", "wb", "shan", "zq", "xxl", "xiaoh", "xnqb"
    };

    // 精灵数据表: 2 字节表头, 之后每种类型一条记录
    public static byte[] spriteTable;
    /**
     * Bytes per type record, so type t's record starts at 2 + t * 30; type 3, for example, starts
     * at byte 92.
     */
    public static int spriteStride = 30;

    // 角色共用的图片, 由第一个用到的角色填入, 按其类型名命名 (wbSpreadImage 属类型 24)
    public static Image laottImage, liumangImage, shangrenImage, xiongnubingImage, nanmImage, stsImage,
        goldImage, btsImage, bxImage, wbImage, wbSpreadImage, qibinweiImage, lightImage;
    // 伤害数字: 普通与暴击
    public static Image numberImage, criticalNumberImage;

    // [0] 重复角色的序号, [2] 关卡编号
    public static Counter[] counters = {new Counter(), new Counter(), new Counter()};
    public static int cutsceneMode = -1;

    public Actor[] actors;
    public Actor player;
    public Bounds area = new Bounds();

    public GameCanvas() {
        try {
            // 2 + 30 * 30 = 902 bytes; a shorter resource makes readFully throw, and the rest of
            // the table stays zero.
            spriteTable = new byte[2 + spriteKeys.length * spriteStride];
            DataInputStream in = new DataInputStream(getClass().getResourceAsStream("/spr.bin"));
            in.readFully(spriteTable);
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        numberImage = loadImage("/num.png");
        criticalNumberImage = loadImage("/numc.png");

        // Index equals type, and that order sets the drawing order within a layer.
        actors = new Actor[spriteKeys.length];
        for (int t = 0; t < actors.length; t++) {
            actors[t] = new Actor(t, 0);
        }
        // Because the player is index 0, strike() starts its loop at 1 and never hits it.
        player = actors[0];
        player.setKind(player.actionCode);
        area.width = getWidth();
        area.height = getHeight();
        // Started last, so the first tick sees every actor and the player already set.
        new Thread(this).start();
    }

    public static Image loadImage(String name) {
        try {
            return Image.createImage(name);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    // ---- 绘制数字: 数字 d 取图片十等分中的第 d 格 ----
    public static void drawNumber(Graphics g, String digits, Image strip, int x, int y) {
        // Each digit takes a tenth of the strip; with an 80 px strip, cells are 8 px wide and '9'
        // is cut from x = 72. The string must hold only the characters '0' to '9'.
        int w = strip.getWidth() / 10;
        for (int i = 0; i < digits.length(); i++) {
            g.drawRegion(strip, (digits.charAt(i) - '0') * w, 0, w, strip.getHeight(), 0,
                         x + i * w, y, Graphics.TOP | Graphics.LEFT);
        }
    }

    public void run() {
        while (true) {
            tick();
            try {
                // About ten ticks a second; an interrupt ends the loop.
                Thread.sleep(100);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    // ---- 一次推进 ----
    public void tick() {
        for (int i = 0; i < actors.length; i++) {
            if (!actors[i].dead) actors[i].advanceFrame();
        }
        // Runs after advanceFrame so animationEnded is current; once the strike action finishes,
        // the player goes back to action 0.
        if (player.actionIndex == 1 && player.animationEnded) player.setAction(0);
        repaint();
    }

    protected void paint(Graphics g) {
        g.setClip(0, 0, getWidth(), getHeight());
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, getWidth(), getHeight());
        // Lower layers are painted first and are covered by higher ones; an actor whose layer is
        // outside 0 to 3 is never drawn.
        for (int l = 0; l <= 3; l++) {
            for (int i = 0; i < actors.length; i++) {
                Actor a = actors[i];
                if (a.dead || a.layer != l) continue;
                // 静态类型会留下自己的裁剪区
                g.setClip(0, 0, getWidth(), getHeight());
                a.draw(g, a.xPos, a.yPos);
            }
        }
    }

    protected void keyPressed(int keyCode) {
        int dir = 0;
        switch (getGameAction(keyCode)) {
        case DOWN: dir = 1; break;
        case UP: dir = 2; break;
        case RIGHT: dir = 3; break;
        case LEFT: dir = 4; break;
        // FIRE strikes and returns without moving.
        case FIRE: strike(); return;
        }
        // Keys that map to no direction are ignored.
        if (dir == 0) return;
        player.turn(dir);
        // Limits are passed as top, left, bottom, right, and speed is used for both axes.
        player.moveInDirection(dir, area.top, area.left, area.top + area.height,
                               area.left + area.width, player.speed, player.speed);
    }

    // ---- 出招: 脚下锚点加当前帧的 A 行即打击点 ----
    public void strike() {
        player.setAction(1);
        // The anchor is the position plus the screen offset, and row A's pair is added as a
        // forward and vertical offset; frameHeight puts y at the feet.
        int x = player.xPos + player.screenX + player.frameA(0);
        int y = player.yPos + player.screenY + player.frameHeight + player.frameA(1);
        for (int i = 1; i < actors.length; i++) {
            Actor a = actors[i];
            // The point is made relative to each actor's position before the hit test.
            if (a.dead || !a.containsHitArea(x - a.xPos, y - a.yPos)) continue;
            // At least 1: an attack of 5 against a defense of 8 still takes off 1.
            a.damage = Math.max(1, player.attack - a.defense);
            a.hitPoints -= a.damage;
            a.damageTimer = 20;
            // Dead actors are skipped from then on by tick, paint and strike.
            if (a.hitPoints <= 0) a.dead = true;
        }
    }
}
