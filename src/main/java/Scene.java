import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

// ============================================================
//  角色动画数据: 从 .a 文件读取动作、帧与图块, 并按帧绘制
// ============================================================
public class Scene {

    public byte[][] frameData;     // 每个动作: (帧编号, 持续计数) 字节对
    public int[] frameCounts;      // 每个动作的帧数
    public short[][] pieces;       // 每帧的图块: 图片序号, 源 x, y, 宽, 高, 相对锚点的 x, y
    public byte[][] rightA, rightB; // 朝右时每帧的两行数据
    public byte[][] leftA, leftB;   // 朝左时同样的数据, x 取反

    /**
     * Layout, big-endian: action count, then per action its frame count and that many (id, hold)
     * byte pairs; frame count, then per frame its piece count, 7 shorts a piece, and rows A and B,
     * each a length byte and that many bytes of x, y pairs.
     */
    public void load(DataInputStream in) {
        try {
            int n = in.readUnsignedByte();
            frameData = new byte[n][];
            frameCounts = new int[n];
            for (int i = 0; i < n; i++) {
                frameCounts[i] = in.readUnsignedByte();
                frameData[i] = new byte[frameCounts[i] * 2];
                in.readFully(frameData[i]);
            }
            n = in.readUnsignedByte();
            pieces = new short[n][];
            rightA = new byte[n][];
            rightB = new byte[n][];
            leftA = new byte[n][];
            leftB = new byte[n][];
            for (int i = 0; i < n; i++) {
                pieces[i] = new short[in.readUnsignedByte() * 7];
                for (int j = 0; j < pieces[i].length; j++) {
                    pieces[i][j] = in.readShort();
                }
                rightA[i] = readRow(in);
                rightB[i] = readRow(in);
                leftA[i] = mirror(rightA[i]);
                leftB[i] = mirror(rightB[i]);
            }
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static byte[] readRow(DataInputStream in) throws IOException {
        byte[] row = new byte[in.readUnsignedByte()];
        in.readFully(row);
        return row;
    }

    private static byte[] mirror(byte[] row) {
        byte[] m = new byte[row.length];
        for (int i = 0; i < row.length; i++) {
            m[i] = (byte) (i % 2 == 0 ? -row[i] : row[i]);
        }
        return m;
    }

    // ---- 绘制一帧: (x, y) 为锚点, flipH 水平翻转, flipV 垂直翻转 ----
    public void draw(Graphics g, Image[] images, int x, int y, int frame, boolean flipH,
                     boolean flipV) {
        short[] p = pieces[frame & 0xFF];
        int trans = flipH ? (flipV ? Sprite.TRANS_ROT180 : Sprite.TRANS_MIRROR)
                          : (flipV ? Sprite.TRANS_MIRROR_ROT180 : Sprite.TRANS_NONE);
        for (int i = 0; i < p.length; i += 7) {
            Image img = images[p[i]];
            // Image slots are shared between types, so a region is cut to the image it finds.
            int w = Math.min(p[i + 3], img.getWidth() - p[i + 1]);
            int h = Math.min(p[i + 4], img.getHeight() - p[i + 2]);
            int dx = flipH ? -p[i + 5] - w : p[i + 5];
            int dy = flipV ? -p[i + 6] - h : p[i + 6];
            g.drawRegion(img, p[i + 1], p[i + 2], w, h, trans, x + dx, y + dy,
                         Graphics.TOP | Graphics.LEFT);
        }
    }
}
