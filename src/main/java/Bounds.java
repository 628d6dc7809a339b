// ============================================================
//  矩形区域数据
// ============================================================
public class Bounds {
    public boolean active;
    /**
     * No methods here keep centerX and centerY in step with left, top, width and height.
     */
    public int centerX;
    public int centerY;
    public int left;
    public int top;
    public int width;
    public int height;
}
