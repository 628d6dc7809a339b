/*
 * Builds one scene actor from a numeric type. The constructor reads the actor's stats as
 * big-endian shorts from GameCanvas.spriteTable, then loads that type's Scene animation and
 * images, many of them through image slots on GameCanvas that every actor shares. setAction and
 * advanceFrame move two frame trackers in step. draw renders the current frame, or a whole static
 * picture for types without animation, and a rising damage number. setKind, turn and flipDirection
 * pick the facing and the Scene frame tables that frameA and frameB read, so one of them must run
 * before those getters; moveInDirection and shiftOffset change the offsets that draw and the
 * containment tests use.
 */
import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// ============================================================
//  场景中的角色/物体, 按类型编号加载动画与图片
// ============================================================
public class Actor {

    // 基础属性
    public int type;            // 类型编号
    /**
     * draw adds screenX/screenY to the caller's origin, and containsPoint and containsHitArea
     * measure from them; resetState zeroes them and shiftOffset changes them.
     */
    public int screenX, screenY;   // 绘制偏移
    /**
     * moveX/moveY are the bounded position that moveInDirection checks against the background
     * limits; draw does not read them.
     */
    public int moveX, moveY;       // 移动偏移
    /**
     * actionIndex, actionFrame and frameTicks form the frame tracker that draw reads; setAction
     * resets all three together.
     */
    public int actionIndex;        // 当前动作索引
    public int frameTicks;         // 当前帧已持续的计数
    public int actionFrame;        // 动作内的当前帧序号

    // 属性
    public String title;       // 名称
    public String caption;
    /**
     * hitPoints through cooldown, and the four hit-area values, come from the sprite record in the
     * order the constructor reads them; a type's switch case may then override some of them.
     */
    public int hitPoints;
    /**
     * Every assignment in the constructor sets xBase and xPos to the same value, whether from the
     * table, a fixed position or a spread added from counters[0].
     */
    public int xBase, xPos;
    public int yBase, yPos;
    public int attack;
    public int defense;
    public int speed;
    public int spawnDelay;
    public int moveRange;
    public int offsetX;
    public int cooldown;
    public int goldValue;

    // 行为参数
    public int attackRange;
    /**
     * stepRate, group and bonus are set only for type 0 (1, 0 and 0); other types keep the default
     * 0.
     */
    public int stepRate;
    public int group;
    public int bonus;

    // 状态
    public boolean visible;
    public boolean dead;
    /**
     * The constructor clears paused; while it is true, draw skips both the sprite and the damage
     * number.
     */
    public boolean paused;
    public int tickCount = 0;

    /**
     * spawnX keeps the baseX argument unchanged; positions read from the table go into xBase/xPos
     * instead.
     */
    public int spawnX;

    // 绘制位置
    public int drawScreenX;
    public int drawScreenY;
    public int drawX;
    /**
     * layer stays 0 for type 0, is 3 for types 6 and 23, and is 2 for every other type.
     */
    public int layer;
    /**
     * draw mirrors whenever facing is not 1, so types other than 0, which start at 0, draw
     * mirrored until setKind sets 1 or -1.
     */
    public int facing;            // 朝向, -1 时水平翻转绘制

    // 动画数据
    public Scene animation;           // 动画数据
    /**
     * Both tables stay null until setKind, or flipDirection with a resulting facing of 1 or -1,
     * assigns the left or right tables of animation.
     */
    public byte[][] frameTableA;       // 当前朝向的帧数据表
    public byte[][] frameTableB;       // 当前朝向的帧数据表
    /**
     * cachedAction starts at -1, and setAction puts it back to -1.
     */
    public int cachedAction = -1;
    /**
     * Animated types get fixed sizes per type, and static types take the image's own width and
     * height; draw uses them for the anchor and clip, and containsPoint uses them for its box.
     */
    public int frameWidth, frameHeight; // 帧尺寸
    /**
     * Every animated type lowers hitOffsetX by frameWidth >> 1 after the table read; that is 6 for
     * a 12-wide frame.
     */
    public int hitOffsetX, hitOffsetY, hitWidth, hitHeight; // 命中区域

    // 图片
    public Image[] images;

    // 动作类型
    public byte actionCode;

    // 伤害数字显示
    public int damage;
    /**
     * While damageTimer is above 0, draw shows damage and lowers the timer by 2 per call; critical
     * picks the digit image and is cleared only once the timer has run out.
     */
    public boolean critical;
    public int damageTimer;

    // ---- 构造器: 从精灵数据初始化 ----
    public Actor(int spriteType, int baseX) {
        spawnX = baseX;
        this.type = spriteType;
        // The same type index selects the title in GameCanvas.spriteKeys, so it must be valid
        // there as well as in spriteTable.
        title = GameCanvas.spriteKeys[spriteType];

        // 从精灵数据表读取属性
        readPos = 2 + spriteType * GameCanvas.spriteStride;
        // Each record starts 2 + type * spriteStride bytes into spriteTable, and this first short
        // is read only to move readPos past it. With a stride of 40, type 3 starts at byte 122 and
        // hitPoints comes from bytes 124 and 125.
        readShort();
        // Fourteen more shorts follow in this fixed order, so a record spans at least 30 bytes;
        // every value lands in 0..65535 because readShort never yields a negative.
        hitPoints = readShort();
        xBase = xPos = readShort();
        yBase = yPos = readShort();
        attack = readShort();
        defense = readShort();
        speed = readShort();
        spawnDelay = readShort();
        moveRange = readShort();
        offsetX = readShort();
        cooldown = readShort();
        hitOffsetX = readShort();
        hitOffsetY = readShort();
        hitWidth = readShort();
        hitHeight = readShort();
        paused = false;

        if (this.type != 0) layer = 2;

        // 根据类型加载对应资源文件(.png + .a)
        switch (this.type) {
        // Type 0 alone sets facing 1, actionCode 4, goldValue 10000 and stepRate 1; the block
        // after the switch then finishes its frame height and hit box.
        case 0:
            animation = new Scene();
            animation.load(new DataInputStream(
                getClass().getResourceAsStream("/mlb.a")));
            images = new Image[1];
            images[0] = GameCanvas.loadImage("/mlb.png");
            actionIndex = 0;
            frameTicks = 0;
            actionFrame = 0;
            // The 39 set here is replaced by 36 after the switch.
            frameWidth = 16;
            frameHeight = 39;
            stepRate = 1;
            group = 0;
            facing = 1;
            actionCode = 4;
            goldValue = 10000;
            bonus = 0;
            break;
        case 1:
            animation = new Scene();
            animation.load(new DataInputStream(
                getClass().getResourceAsStream("/ljj.a")));
            images = new Image[1];
            images[0] = GameCanvas.loadImage("/ljj.png");
            // Type 1 ignores the table's x and starts at 1000, and offsetX gains 70 on top of the
            // table value.
            xPos = 1000;
            xBase = 1000;
            offsetX += 70;
            frameWidth = 12;
            frameHeight = 38; 
            actionIndex = 0;
            frameTicks = 0;
            actionFrame = 0;
            // With frameWidth 12 this subtracts 6, so a table hitOffsetX of 0 becomes -6 and the
            // hit box starts six pixels left of screenX.
            hitOffsetX -= frameWidth >> 1; 
            break;
        case 2:
            animation = new Scene();
            animation.load(new DataInputStream(
                getClass().getResourceAsStream("/hys.a")));
            images = new Image[1];
            images[0] = GameCanvas.loadImage("/hys.png");
            frameWidth = 12;
            frameHeight = 38;
            xPos = 90;
            xBase = 90;
            actionIndex = 0;
            frameTicks = 0;
            actionFrame = 0;
            hitOffsetX -= frameWidth >> 1;
            break;
        case 3:
            animation = new Scene();
            animation.load(new DataInputStream(
                getClass().getResourceAsStream("/huahu.a")));
            images = new Image[1];
            images[0] = GameCanvas.loadImage("/huahu.png");
            frameWidth = 12;
            frameHeight = 38;
            actionIndex = 0;
            frameTicks = 0;
            actionFrame = 0;
            hitOffsetX -= frameWidth >> 1;
            break;
        case 4:
            animation = new Scene();
            animation.load(new DataInputStream(
                getClass().getResourceAsStream("/huamu.a")));
            images = new Image[1];
            images[0] = GameCanvas.loadImage("/huamu.png");
            frameWidth = 12;
            frameHeight = 38;
            actionIndex = 0;
            frameTicks = 0;
            actionFrame = 0;
            hitOffsetX -= frameWidth >> 1;
            break;
        case 5:
            animation = new Scene();
            animation.load(new DataInputStream(
                getClass().getResourceAsStream("/laott.a")));
            // GameCanvas image slots are shared by all actors and filled only while null, so the
            // first type to fill a slot decides its picture. nanmImage serves types 10 and 15,
            // btsImage types 14, 16 and 21, qibinweiImage types 22 and 25 to 29, and liumangImage
            // types 6 and 23.
            if(GameCanvas.laottImage == null) {
                GameCanvas.laottImage = GameCanvas.loadImage("/lfr.png");
            }
            images = new Image[1];
            images[0] = GameCanvas.laottImage;
            frameWidth = 12;
            frameHeight = 38;
            actionIndex = 0;
            frameTicks = 0;
            actionFrame = 0;
            hitOffsetX -= frameWidth >> 1;
            break;
        case 6:
            animation = new Scene();
            animation.load(new DataInputStream(
                getClass().getResourceAsStream("/liumang.a")));
            if(GameCanvas.liumangImage == null) {
                GameCanvas.liumangImage = GameCanvas.loadImage("/liumang.png");
            }
            images = new Image[1];
            images[0] = GameCanvas.liumangImage;
            frameWidth = 12;
            frameHeight = 38;
            actionIndex = 0;
            frameTicks = 0;
            actionFrame = 0;
            hitOffsetX -= frameWidth >> 1;
            layer = 3;  
            break;
        case 7:
            animation = new Scene();
            animation.load(new DataInputStream(
                getClass().getResourceAsStream("/shangren.a")));
            if(GameCanvas.shangrenImage == null) {
                GameCanvas.shangrenImage = GameCanvas.loadImage("/shangren.png");
            }
            images = new Image[1];
            images[0] = GameCanvas.shangrenImage;
            frameWidth = 12;
            frameHeight = 38;
            actionIndex = 0;
            frameTicks = 0;
            actionFrame = 0;
            hitOffsetX -= frameWidth >> 1;
            break;
        case 8:
            animation = new Scene();
            animation.load(new DataInputStream(
                getClass().getResourceAsStream("/xiongnubing.a")));
            if(GameCanvas.xiongnubingImage == null) {
                GameCanvas.xiongnubingImage = GameCanvas.loadImage("/xiongnubing.png");
            }
            images = new Image[2];
            images[0] = GameCanvas.xiongnubingImage;
            frameWidth = 12;
            frameHeight = 35;
            actionIndex = 0;
            frameTicks = 0;
            actionFrame = 0;
            hitOffsetX -= frameWidth >> 1;
            break;
        case 9:
            animation = new Scene();
            animation.load(new DataInputStream(
                getClass().getResourceAsStream("/tiej.a")));
            images = new Image[1];
            images[0] = GameCanvas.loadImage("/tiej.png");
            frameWidth = 12;
            frameHeight = 38;
            actionIndex = 0;
            frameTicks = 0;
            actionFrame = 0;
            hitOffsetX -= frameWidth >> 1;
            break;
        case 10:
            animation = new Scene();
            // Picks the jxg set when counters[2].value is 24, 30 or at least 38, otherwise
            // nanm. The image follows this choice only if nanmImage is still empty.
            if ((GameCanvas.counters[2].value == 24 || GameCanvas.counters[2].value == 30) || GameCanvas.counters[2].value >= 38)
            {
                animation.load(new DataInputStream(
                    getClass().getResourceAsStream("/jxg.a")));
                if(GameCanvas.nanmImage == null) {
                    GameCanvas.nanmImage = GameCanvas.loadImage("/jxg.png");
                }
                System.out.println("dfafaf");
            } else {
                animation.load(new DataInputStream(
                    getClass().getResourceAsStream("/nanm.a")));
                if(GameCanvas.nanmImage == null) {
                    GameCanvas.nanmImage = GameCanvas.loadImage("/nanm.png");
                }
            }
            images = new Image[1];
            images[0] = GameCanvas.nanmImage;
            frameWidth = 12;
            frameHeight = 38;
            actionIndex = 0;
            frameTicks = 0;
            actionFrame = 0;
            hitOffsetX -= frameWidth >> 1;
            break;
        case 11:
            animation = new Scene();
            animation.load(new DataInputStream(
                getClass().getResourceAsStream("/qg.a")));
            images = new Image[1];
            images[0] = GameCanvas.loadImage("/qg.png");
            frameWidth = 12;
            frameHeight = 38;
            actionIndex = 0;
            frameTicks = 0;
            actionFrame = 0;
            hitOffsetX -= frameWidth >> 1;
             break;
        case 12:
            if(GameCanvas.stsImage == null) {
                // t4 is chosen only when counters[2].value is 35, 36, 37, 39, 42, 43 or 44.
                // The choice is made once, when stsImage is first filled.
                if (GameCanvas.counters[2].value != 35 && GameCanvas.counters[2].value != 36 && GameCanvas.counters[2].value != 37 && GameCanvas.counters[2].value != 39 && GameCanvas.counters[2].value != 42 && GameCanvas.counters[2].value != 43 && GameCanvas.counters[2].value != 44)
                    GameCanvas.stsImage = GameCanvas.loadImage("/sts.png");
                else
                    GameCanvas.stsImage = GameCanvas.loadImage("/t4.png");
            }
            images = new Image[1];
            images[0] = GameCanvas.stsImage;
            // Static types have no Scene, so their frame size is simply the image size, which draw
            // then uses as the clip.
            frameWidth = images[0].getWidth();
            frameHeight = images[0].getHeight();
            break;
        case 13:
            // Reuses goldImage if it is already set; otherwise gold.png is loaded for this actor
            // alone and not stored back.
            if(GameCanvas.goldImage == null) {
                images = new Image[1];
                images[0] = GameCanvas.loadImage("/gold.png");
            } else {
                images = new Image[1];
                images[0] = GameCanvas.goldImage;
            }
            frameWidth = images[0].getWidth();
            frameHeight = images[0].getHeight();
             break;
        case 14:
            if(GameCanvas.btsImage == null) {
                // Uses the same value list as stsImage and picks t6 over bts only when
                // btsImage is first filled.
                if (GameCanvas.counters[2].value != 35 && GameCanvas.counters[2].value != 36 && GameCanvas.counters[2].value != 37 && GameCanvas.counters[2].value != 39 && GameCanvas.counters[2].value != 42 && GameCanvas.counters[2].value != 43 && GameCanvas.counters[2].value != 44)
                    GameCanvas.btsImage = GameCanvas.loadImage("/bts.png");
                else
                    GameCanvas.btsImage = GameCanvas.loadImage("/t6.png");
            }
            images = new Image[1];
            images[0] = GameCanvas.btsImage;
            frameWidth = images[0].getWidth();
            frameHeight = images[0].getHeight();
             break;
        case 15:
            animation = new Scene();
            animation.load(new DataInputStream(
                getClass().getResourceAsStream("/wjjl.a")));
            if(GameCanvas.nanmImage == null) {
                GameCanvas.nanmImage = GameCanvas.loadImage("/wjjl.png");
            }
            images = new Image[1];
            images[0] = GameCanvas.nanmImage;
            frameWidth = 12;
            frameHeight = 38;
            actionIndex = 0;
            frameTicks = 0;
            actionFrame = 0;
            hitOffsetX -= frameWidth >> 1;
            break;
        case 16:
            if(GameCanvas.btsImage == null) {
                GameCanvas.btsImage = GameCanvas.loadImage("/pillar.png");
            }
            images = new Image[1];
            images[0] = GameCanvas.btsImage;
            frameWidth = images[0].getWidth();
            frameHeight = images[0].getHeight();
             break;
        case 17:
            // bxImage is loaded once and reused by every later type 17 actor.
            if(GameCanvas.bxImage == null) {
                GameCanvas.bxImage = GameCanvas.loadImage("/bx.png");
            }
            images = new Image[1];
            images[0] = GameCanvas.bxImage;
            frameWidth = images[0].getWidth();
            frameHeight = images[0].getHeight();
             break;
        case 18:
            animation = new Scene();
            animation.load(new DataInputStream(
                getClass().getResourceAsStream("/mein.a")));
            images = new Image[1];
            images[0] = GameCanvas.loadImage("/mein.png");
            frameWidth = 12;
            frameHeight = 38;
            actionIndex = 0;
            frameTicks = 0;
            actionFrame = 0;
            hitOffsetX -= frameWidth >> 1;
            break;
        case 19:
            animation = new Scene();
            animation.load(new DataInputStream(
                getClass().getResourceAsStream("/wb.a")));
            if(GameCanvas.wbImage == null) {
                GameCanvas.wbImage = GameCanvas.loadImage("/wb.png");
            }
            images = new Image[1];
            images[0] = GameCanvas.wbImage;
            frameWidth = 12;
            frameHeight = 38;
            actionIndex = 0;
            frameTicks = 0;
            actionFrame = 0;
            hitOffsetX -= frameWidth >> 1;
            System.out.println("dddd");
            break;
        case 20:
            animation = new Scene();
            animation.load(new DataInputStream(
                getClass().getResourceAsStream("/hes.a")));
            images = new Image[1];
            images[0] = GameCanvas.loadImage("/hes.png");
            frameWidth = 12;
            frameHeight = 38;
            actionIndex = 0;
            frameTicks = 0;
            actionFrame = 0;
            hitOffsetX -= frameWidth >> 1;
            break;
        case 21:
            animation = new Scene();
            animation.load(new DataInputStream(
                getClass().getResourceAsStream("/xiongnubing.a")));
            if(GameCanvas.btsImage == null) {
                GameCanvas.btsImage = GameCanvas.loadImage("/xiongnubing.png");
            }
            if(GameCanvas.lightImage == null) {
                GameCanvas.lightImage = GameCanvas.loadImage("/light.png");
            }
            images = new Image[2];
            // Types 21 to 25 and 27 to 29 keep lightImage at index 1 with the main sheet at 0;
            // type 26 puts it at index 2.
            images[1] = GameCanvas.lightImage;
            // Spreads instances along x by counters[0].value * 35; a value of 4 adds 140.
            // offsetX also gains the raw value.
            xBase = xPos = xBase + GameCanvas.counters[0].value * 35;
            offsetX += GameCanvas.counters[0].value;
            images[0] = GameCanvas.btsImage;
            actionIndex = 0;
            frameTicks = 0;
            actionFrame = 0;
            // A 17-wide frame lowers hitOffsetX by 8.
            frameWidth = 17;
            frameHeight = 40;
            hitOffsetX -= frameWidth >> 1;
            break;
        case 22:
            animation = new Scene();
            animation.load(new DataInputStream(
                getClass().getResourceAsStream("/qibinwei.a")));
            if(GameCanvas.qibinweiImage == null) {
                GameCanvas.qibinweiImage = GameCanvas.loadImage("/qibinwei.png");
            }
            if(GameCanvas.lightImage == null) {
                GameCanvas.lightImage = GameCanvas.loadImage("/light.png");
            }
            images = new Image[2];
            images[1] = GameCanvas.lightImage;
            // When cutsceneMode is not -1, both x fields become 100000 before the spread below is
            // added, so a counters[0].value of 2 gives 100060.
            if(GameCanvas.cutsceneMode != -1) {
                xPos = 100000;
                xBase = 100000;
            }
            images[0] = GameCanvas.qibinweiImage;
            actionIndex = 0;
            frameTicks = 0;
            actionFrame = 0;
            // Type 22 spreads by 30 per counter unit, and offsetX gains the raw counter value.
            xBase = xPos = xBase + GameCanvas.counters[0].value * 30;
            offsetX += GameCanvas.counters[0].value;
            // A 48-wide frame lowers hitOffsetX by 24.
            frameWidth = 48;
            frameHeight = 60;
            hitOffsetX -= frameWidth >> 1;
            break;
        case 23:
            animation = new Scene();
            animation.load(new DataInputStream(
                getClass().getResourceAsStream("/liumang.a")));
            if(GameCanvas.liumangImage == null) {
                GameCanvas.liumangImage = GameCanvas.loadImage("/liumang.png");
            }
            images = new Image[2];
            images[0] = GameCanvas.liumangImage;
            if(GameCanvas.lightImage == null) {
                GameCanvas.lightImage = GameCanvas.loadImage("/light.png");
            }
            images[1] = GameCanvas.lightImage;
            frameWidth = 12;
            frameHeight = 38;
            // Type 23 spreads by 50 per unit, so a counter value of 3 places it 150 to the right
            // of the table's x.
            xBase = xPos = xBase + GameCanvas.counters[0].value * 50;
            offsetX += GameCanvas.counters[0].value;
            actionIndex = 0;
            frameTicks = 0;
            actionFrame = 0;
            hitOffsetX -= frameWidth >> 1;
            layer = 3;
            break;
        case 24:
            animation = new Scene();
            animation.load(new DataInputStream(
                getClass().getResourceAsStream("/wb.a")));
            // wbSpreadImage is a separate slot from the wbImage of type 19, though both load
            // wb.png, so the two types never share one Image object.
            if(GameCanvas.wbSpreadImage == null) {
                GameCanvas.wbSpreadImage = GameCanvas.loadImage("/wb.png");
            }
            if(GameCanvas.lightImage == null) {
                GameCanvas.lightImage = GameCanvas.loadImage("/light.png");
            }
            images = new Image[2];
            images[1] = GameCanvas.lightImage;
            // Type 24 uses the same 30-per-unit spread as type 22, without the cutscene override.
            xBase = xPos = xBase + GameCanvas.counters[0].value * 30;
            offsetX += GameCanvas.counters[0].value;
            images[0] = GameCanvas.wbSpreadImage;
            actionIndex = 0;
            frameTicks = 0;
            actionFrame = 0;
            frameWidth = 17;
            frameHeight = 40;
            hitOffsetX -= frameWidth >> 1;
            break;
        case 25:
            animation = new Scene();
            // The animation file depends on counters[0].value: 54 gives shan1, 66 or 67
            // give shan2, and anything else gives shan3. The image follows the same rule only
            // while qibinweiImage is empty.
            if (GameCanvas.counters[0].value == 54) {
                animation.load(new DataInputStream(
                    getClass().getResourceAsStream("/shan1.a")));
            } else if (GameCanvas.counters[0].value == 66 || GameCanvas.counters[0].value == 67) {
                animation.load(new DataInputStream(getClass().getResourceAsStream("/shan2.a")));
            } else {
                animation.load(new DataInputStream(getClass().getResourceAsStream("/shan3.a")));
            }
            if (GameCanvas.qibinweiImage == null) {
                if (GameCanvas.counters[0].value == 54)
                    GameCanvas.qibinweiImage = GameCanvas.loadImage("/shan1.png");
                else if (GameCanvas.counters[0].value == 66 || GameCanvas.counters[0].value == 67)
                    GameCanvas.qibinweiImage = GameCanvas.loadImage("/shan2.png");
                else
                    GameCanvas.qibinweiImage = GameCanvas.loadImage("/shan3.png");
            }
            if(GameCanvas.lightImage == null) {
                GameCanvas.lightImage = GameCanvas.loadImage("/light.png");
            }
            images = new Image[2];
            images[1] = GameCanvas.lightImage;
            // When counters[2].value is 1001 the base becomes 9000 before the spread, so a
            // value of 66 gives 9000 + 3300 = 12300. offsetX gains 50 plus the value.
            if(GameCanvas.counters[2].value == 1001)
            {
                xPos = 9000;
                xBase = 9000;
            }
            xBase = xPos = xBase + GameCanvas.counters[0].value * 50;
            offsetX += 50 + GameCanvas.counters[0].value;
            images[0] = GameCanvas.qibinweiImage;
            actionIndex = 0;
            frameTicks = 0;
            actionFrame = 0;
            frameWidth = 48;
            frameHeight = 60;
            hitOffsetX -= frameWidth >> 1;
            break;
        case 26:
            animation = new Scene();
            animation.load(new DataInputStream(
                getClass().getResourceAsStream("/zq.a")));
            if(GameCanvas.qibinweiImage == null) {
                GameCanvas.qibinweiImage = GameCanvas.loadImage("/zq.png");
            }
            if(GameCanvas.lightImage == null) {
                GameCanvas.lightImage = GameCanvas.loadImage("/light.png");
            }
            // Type 26 holds three sheets: the shared qibinweiImage, a zqx.png loaded fresh for
            // each actor, and lightImage at index 2.
            images = new Image[3];
            images[0] = GameCanvas.qibinweiImage;
            images[1] = GameCanvas.loadImage("/zqx.png");
            images[2] = GameCanvas.lightImage;
            // With counters[2].value 1001 the base is 40000 before the 50-per-unit spread, so a
            // counter value of 2 gives 40100; offsetX gains the value plus 50.
            if(GameCanvas.counters[2].value == 1001)
            {
                xPos = 40000;
                xBase = 40000;
                System.out.println("8000");
            }
            xBase = xPos = xBase + GameCanvas.counters[0].value * 50;
            offsetX += GameCanvas.counters[0].value + 50;
            actionIndex = 0;
            frameTicks = 0;
            actionFrame = 0;
            frameWidth = 17;
            frameHeight = 40;
            hitOffsetX -= frameWidth >> 1;
            break;
        case 27:
            animation = new Scene();
            animation.load(new DataInputStream(
                getClass().getResourceAsStream("/xxl.a")));
            if(GameCanvas.qibinweiImage == null) {
                GameCanvas.qibinweiImage = GameCanvas.loadImage("/xxl.png");
            }
            if(GameCanvas.lightImage == null) {
                GameCanvas.lightImage = GameCanvas.loadImage("/light.png");
            }
            images = new Image[2];
            images[1] = GameCanvas.lightImage;
            // Type 27 is placed at a fixed 500 and takes no spread from counters[0].
            xPos = 500;
            xBase = 500;
            images[0] = GameCanvas.qibinweiImage;
            actionIndex = 0;
            frameTicks = 0;
            actionFrame = 0;
            // A 72-wide frame lowers hitOffsetX by 36.
            frameWidth = 72;
            frameHeight = 48;
            hitOffsetX -= frameWidth >> 1;
            break;
        case 28:
            animation = new Scene();
            animation.load(new DataInputStream(
                getClass().getResourceAsStream("/xiaoh.a")));
            if(GameCanvas.qibinweiImage == null) {
                GameCanvas.qibinweiImage = GameCanvas.loadImage("/xiaoh.png");
            }
            if(GameCanvas.lightImage == null) {
                GameCanvas.lightImage = GameCanvas.loadImage("/light.png");
            }
            // Type 28 adds a per-actor xiaohxg.png at index 2 and starts at a fixed x of 20000.
            images = new Image[3];
            images[0] = GameCanvas.qibinweiImage;
            images[1] = GameCanvas.lightImage;
            images[2] = GameCanvas.loadImage("/xiaohxg.png");
            xPos = 20000;
            xBase = 20000;
            actionIndex = 0;
            frameTicks = 0;
            actionFrame = 0;
            // A 60-wide frame lowers hitOffsetX by 30.
            frameWidth = 60;
            frameHeight = 65;
            hitOffsetX -= frameWidth >> 1;
            break;
        case 29:
            animation = new Scene();
            animation.load(new DataInputStream(
                getClass().getResourceAsStream("/xnqb.a")));
            if(GameCanvas.qibinweiImage == null) {
                GameCanvas.qibinweiImage = GameCanvas.loadImage("/xnqb.png");
            }
            if(GameCanvas.lightImage == null) {
                GameCanvas.lightImage = GameCanvas.loadImage("/light.png");
            }
            images = new Image[2];
            images[1] = GameCanvas.lightImage;
            // Type 29 spreads by 30 per unit only when cutsceneMode is -1, and offsetX then gains
            // half the counter by integer division, so 5 adds 2; otherwise it is placed at 100000
            // with no spread.
            if(GameCanvas.cutsceneMode == -1) {
                xBase = xPos = xBase + GameCanvas.counters[0].value * 30;
                offsetX += GameCanvas.counters[0].value / 2;
            } else {
                xPos = 100000;
                xBase = 100000;
            }
            images[0] = GameCanvas.qibinweiImage;
            actionIndex = 0;
            frameTicks = 0;
            actionFrame = 0;
            frameWidth = 48;
            frameHeight = 60;
            hitOffsetX -= frameWidth >> 1;
            break;
        // Any other type loads nothing: animation and images stay null, and draw renders no sprite
        // for it.
        default:
            break;
        }

        // 类型 0 的额外初始化
        if (this.type == 0) {
            // resetState zeroes the screen and move offsets and clears attacking; for type 0 it
            // leaves facing at 1.
            resetState();
            // This overrides the 39 from case 0, so the draw anchor py + frameHeight sits 36 below
            // the origin.
            frameHeight = 36;
            // Type 0 applies the half-width shift here instead of in its case, and 16 >> 1
            // subtracts 8.
            hitOffsetX -= (frameWidth >> 1);
        }
    }

    // ---- 切换动作 ----
    public void setAction(int act) {
        // Resets both trackers to the first frame of action act and clears animationEnded; act
        // must be a valid row of animation.frameData, and animation must be set.
        actionIndex = act;
        frameTicks = 0;
        actionFrame = 0;
        animationEnded = false;
        animState[1] = act;
        animState[2] = 0;
        animState[3] = 0;
        // Each action row stores pairs, the frame id at 2k and the hold count at 2k+1; masking
        // with 0xFF reads the id as 0..255.
        animState[0] = animation.frameData[animState[1]][animState[2] << 1] & 0xFF;
        cachedAction = -1;
    }

    // ---- 从精灵数据表读取2字节无符号数 ----
    public int readPos;

    /**
     * Joins two table bytes big-endian and unsigned, so 0x01 and 0x2C give 256 + 44 = 300; each
     * call moves readPos forward by two.
     */
    private int readShort() {
        int hi = GameCanvas.spriteTable[readPos++];
        int lo = GameCanvas.spriteTable[readPos++];
        return ((hi & 0xFF) << 8) | (lo & 0xFF);
    }

    // ---- 重置状态 ----
    public void resetState() {
        screenX = 0;
        screenY = 0;
        moveX = 0;
        moveY = 0;
        attacking = false;
        if (type == 0) {
            facing = (actionCode == 4) ? 1 : -1;
            facing = 1;
        }
    }

    // ---- 动画推进 ----
    public void advanceFrame() {
        // Two trackers advance in step. animState drives currentFrame, frameA and frameB, while
        // actionIndex, actionFrame and frameTicks drive draw. A frame with hold count d shows for
        // d + 1 ticks: d = 2 gives ticks 0, 1 and 2, then the next frame.
        if (!animating || animation == null) return;
        // Only a frame change refreshes animState[0]; plain tick increments leave the frame id as
        // it was.
        if (animState[3] < animation.frameData[animState[1]][(animState[2] << 1) + 1]) {
            animState[3]++;
        } else {
            animState[3] = 0;
            animState[2]++;
            if (animState[2] >= animation.frameCounts[animState[1]]) {
                animState[2] = 0;
                // Only this method sets animationEnded to true, and it stays true through later
                // loops until setAction clears it.
                animationEnded = true;
            }
            animState[0] = animation.frameData[animState[1]][animState[2] << 1] & 0xFF;
        }
        // The draw tracker applies the same rule to actionIndex/actionFrame; setAction gives both
        // trackers the same action, so they stay aligned unless actionIndex is written directly.
        if (frameTicks < animation.frameData[actionIndex][actionFrame * 2 + 1]) {
            frameTicks++;
        } else {
            frameTicks = 0;
            actionFrame++;
            if (actionFrame >= animation.frameCounts[actionIndex]) {
                actionFrame = 0;
                animationEnded = true;
            }
        }
    }

    // ---- 绘制精灵 ----
    public void draw(Graphics g, int ox, int oy) {
        // While paused, or when animating is false, nothing is drawn and damageTimer does not
        // count down.
        if (!paused && animating) {
            int px = ox + screenX;
            int py = oy + screenY;
            drawScreenX = px;
            drawX = px + hitOffsetX;
            drawScreenY = py;
            switch (type) {
            case 0:
                // Scene.draw gets the whole images array, y = py + frameHeight, the frame id from
                // the draw tracker, and a mirror flag that is set whenever facing is not 1.
                animation.draw(g, images, drawScreenX, py + frameHeight,
                    animation.frameData[actionIndex][actionFrame * 2], facing != 1, false);
                break;
            // These types make the same call as type 0; types outside every case list draw no
            // sprite.
            case 1: case 2: case 3: case 4: case 5: case 6:
            case 7: case 8: case 9: case 10: case 11: case 15:
            case 18: case 19: case 20:
                animation.draw(g, images, drawScreenX, py + frameHeight,
                    animation.frameData[actionIndex][actionFrame * 2], facing != 1, false);
                break;
            case 12: case 13: case 14: case 16: case 17:
                // 静态图片
                g.setClip(px, py, frameWidth, frameHeight);
                // Static pictures are drawn at their top-left corner with anchor 0, clipped to
                // frameWidth by frameHeight, which for these types is the image size.
                g.drawImage(images[0], px, py, 0);
                break;
            case 21: case 22: case 23: case 24: case 25:
            case 26: case 27: case 28: case 29:
                animation.draw(g, images, drawScreenX, py + frameHeight,
                    animation.frameData[actionIndex][actionFrame * 2], facing != 1, false);
                break;
            }
            if (damageTimer > 0) {
                // The label position is latched, 25 pixels above py, only on the draw where
                // damageTimer equals 20, so the number stays put while the sprite moves; a timer
                // that never passes 20 reuses the old labelX/labelY.
                if (damageTimer == 20) {
                    labelY = py - 25;
                    labelX = drawScreenX;
                }
                Image img = critical ? GameCanvas.criticalNumberImage : GameCanvas.numberImage;
                // damageTimer / 2 - 1 indexes floatOffsets: 20 uses entry 9 (0) and 2 uses entry 0
                // (-17), so the number rises as the timer falls. A timer of 1 draws nothing, and
                // one above 21 would index past the ten entries.
                if (damageTimer / 2 > 0) {
                    GameCanvas.drawNumber(g, damage + "", img,
                        labelX - img.getWidth() / 10,
                        labelY + floatOffsets[damageTimer / 2 - 1]);
                }
                // A timer started at 20 shows for ten draws and ends at 0; an odd start ends at
                // -1, which also counts as finished.
                damageTimer -= 2;
            } else {
                critical = false;
            }
        }
    }

    // ---- 按方向移动 ----
    public void moveInDirection(int dir, int bgMinY, int bgMinX, int bgMaxY, int bgMaxX,
                                int distance, int stepSize) {
        // Each direction moves moveX or moveY by distance only while the value stays inside a
        // limit, then calls shiftOffset with the same dir and stepSize; directions other than 1 to
        // 4 do nothing.
        switch (dir) {
        case 1:
            // With bgMaxX 200, distance 4 and frameHeight 38, direction 1 moves only while moveX <
            // 200 - 8 - 38 = 154.
            if (moveX < bgMaxX - 2 * distance - frameHeight) {
                moveX += distance;
                shiftOffset(dir, stepSize);
            }
            break;
        case 2:
            // Direction 2 stops once moveX + frameHeight is no longer above bgMinX + distance.
            if (moveX + frameHeight > bgMinX + distance) {
                moveX -= distance;
                shiftOffset(dir, stepSize);
            }
            break;
        case 3:
            // Direction 3 stops once moveY is no longer below bgMaxY - 2 * distance, and direction
            // 4 once it is no longer above bgMinY + 2 * distance.
            if (moveY < bgMaxY - 2 * distance) {
                moveY += distance;
                shiftOffset(dir, stepSize);
            }
            break;
        case 4:
            if (moveY > bgMinY + 2 * distance) {
                moveY -= distance;
                shiftOffset(dir, stepSize);
            }
            break;
        }
    }

    // ---- 绘制偏移 ----
    public void shiftOffset(int dir, int amount) {
        // Directions 1 and 2 change screenY and 3 and 4 change screenX, the opposite axes to the
        // moveX/moveY that moveInDirection changes for the same dir.
        switch (dir) {
        case 1: screenY += amount; break;
        case 2: screenY -= amount; break;
        case 3: screenX += amount; break;
        case 4: screenX -= amount; break;
        }
    }

    // ---- 碰撞检测 ----
    public boolean checkHit(int x, int y) {
        return false;
    }

    public boolean containsHitArea(int x, int y) {
        // All four edges are inclusive and measured from screenX/screenY, so screenX 100,
        // hitOffsetX -6 and hitWidth 12 accept x from 94 to 106.
        return x >= screenX + hitOffsetX
            && y >= screenY + hitOffsetY
            && x <= screenX + hitOffsetX + hitWidth
            && y <= screenY + hitOffsetY + hitHeight;
    }

    public boolean containsPoint(int x, int y) {
        // The inclusive test makes the box one pixel wider and taller than the frame: frameWidth
        // 12 at screenX 0 accepts x from 0 to 12.
        return x >= screenX && y >= screenY
            && x <= screenX + frameWidth
            && y <= screenY + frameHeight;
    }

    // ---- 方向翻转 ----
    public void flipDirection() {
        // Negating swaps 1 and -1, but a facing of 0, the start value for types other than 0,
        // stays 0 and leaves the frame tables unchanged.
        facing = -facing;
        if (facing == -1) {
            frameTableA = animation.leftA;
            frameTableB = animation.leftB;
        } else if (facing == 1) {
            frameTableA = animation.rightA;
            frameTableB = animation.rightB;
        }
    }

    // ---- 设置动作类型并更新朝向 ----
    public void setKind(int act) {
        // Only actionCode 3 selects the left tables with facing -1; every other value, including
        // type 0's starting 4, selects the right tables with facing 1.
        actionCode = (byte) act;
        if (actionCode == 3) {
            facing = -1;
            frameTableA = animation.leftA;
            frameTableB = animation.leftB;
        } else {
            facing = 1;
            frameTableA = animation.rightA;
            frameTableB = animation.rightB;
        }
    }

    // ---- 转身 ----
    public void turn(int dir) {
        // Each direction maps to the opposite kind, so only turn(4) ends facing left; any other
        // dir value is ignored.
        switch (dir) {
        case 1: setKind(2); break;
        case 2: setKind(1); break;
        case 3: setKind(4); break;
        case 4: setKind(3); break;
        }
    }

    // ---- 当前帧 ----
    public int currentFrame() {
        // The frame id comes from animState, not from actionIndex/actionFrame, so it matches what
        // draw shows only while both trackers stay aligned.
        return animState[0];
    }

    /**
     * Reads column idx of the current frame's row in the facing table, which setKind or
     * flipDirection must have set first.
     */
    public int frameA(int idx) {
        return frameTableA[currentFrame()][idx];
    }

    public int frameB(int idx) {
        return frameTableB[currentFrame()][idx];
    }

    // 动画状态
    public boolean animationEnded;
    public byte flagByte;
    public byte modeByte;
    public int reserved;
    /**
     * labelX/labelY hold where the damage number is drawn, latched in draw when damageTimer is 20.
     */
    public int labelY, labelX;

    // 伤害数字上浮的纵向偏移
    public int[] floatOffsets = {-17, -9, -6, -5, -4, -3, -2, -1, 0, 0};
    /**
     * animating starts true; advanceFrame and draw both do nothing while it is false.
     */
    public boolean animating = true;
    /**
     * resetState clears attacking.
     */
    public boolean attacking;

    /**
     * The slots hold [0] the current frame id, [1] the action, [2] the frame position within the
     * action and [3] the ticks spent on that frame; setAction fills all four.
     */
    public int[] animState = new int[4];
    public int lastIndex = -1;
}
