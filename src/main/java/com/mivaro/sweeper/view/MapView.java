/*
 * Draws a robot icon on a plain View at the position and heading taken from the last trail item.
 * setData(MapGrid) stores the grid and a cell scale. setTrail turns trail coordinates into grid
 * indices through MapGridParser, using that grid. onDraw then draws the icon rotated and shrunk to
 * 90%. The background step draws nothing, so only the icon appears.
 */
package com.mivaro.sweeper.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.orhanobut.logger.Logger;
import com.mivaro.sweeper.R;
import com.mivaro.sweeper.bean.MapGrid;
import com.mivaro.sweeper.bean.MapItem;
import com.mivaro.sweeper.bean.MapTrailItem;
import com.mivaro.sweeper.util.MapGridParser;

import java.util.List;

public class MapView extends View {
    private Paint mPaint;
    private Context mContext;
    private Bitmap mRobotBitmap;
    private Rect mRobotRect;
    private List<MapItem> mMapItems;
    private MapGrid mMapGrid;
    private int mReservedF = 1;
    private int mReservedG = 4;
    private int mReservedH = 4;
    int mCellScale = 1;
    /**
     * Trail grid indices are used directly as pixel positions. The defaults put the icon at
     * (100,100) facing 90 degrees.
     */
    int mTrailX = 100;
    int mTrailY = 100;
    int mTrailTheta = 90;

    private long mLastUpdateTime = System.currentTimeMillis();

    public MapView(Context context) {
        super(context);
        init(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }
    
    private void init(Context context) {
        mContext = context;
        mPaint = new Paint();
        mRobotBitmap = getRobotBitmap();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Logger.d("mapview onDraw");
        drawBackground(canvas);
        drawRobot(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setData(List<MapItem> mapItems) {
        mLastUpdateTime = System.currentTimeMillis();
        mMapItems = mapItems;
        invalidate();
    }

    public void setData(MapGrid mapGrid) {
        mMapGrid = mapGrid;
        // mapGrid must not be null. mCellScale must be non-zero because drawRobot divides by it: a
        // cell size of 0.5 gives 5, and anything below 0.1 is kept at 1.
        mCellScale = Math.max(1, (int)(mMapGrid.getCell_size() * 10));
        invalidate();
    }

    /**
     * Set the grid first, since toGridIndex is given mMapGrid. The heading is truncated to whole
     * degrees. No invalidate is called here, so the new pose shows on the next redraw.
     */
    public void setTrail(MapTrailItem trailItem) {
        int[] index = MapGridParser.getInstance().toGridIndex(
                trailItem.getTrailX(), trailItem.getTrailY(), mMapGrid);
        mTrailX = index[0];
        mTrailY = index[1];
        mTrailTheta = (int)trailItem.getTrailTheta();
    }

    private void drawRobot(Canvas canvas) {
        if (mRobotBitmap == null) {
            mRobotBitmap = getRobotBitmap();
        }

        // Moves the bitmap center to the origin, rotates it there, then moves it back so the
        // unrotated top-left corner sits at (mTrailX, mTrailY).
        Matrix m= new Matrix();
        int rotateCenterX = mRobotBitmap.getWidth()/2;
        int rotateCenterY = mRobotBitmap.getHeight()/2;
        m.postTranslate(-rotateCenterX, -rotateCenterY); //中心点位于0，0
        m.postRotate(mTrailTheta);
        m.postTranslate(mTrailX+rotateCenterX, mTrailY+rotateCenterY);

        // save/restore limits the 0.9 scale to this icon. The pivot lies bitmap size / mCellScale
        // past the trail point: a 100 px bitmap with mCellScale 5 pivots 20 px right of and below
        // it.
        canvas.save();
        canvas.scale(0.9f, 0.9f, mTrailX+mRobotBitmap.getWidth()/mCellScale,
                mTrailY+mRobotBitmap.getHeight()/mCellScale);
        canvas.drawBitmap(mRobotBitmap, m, null);
        canvas.restore();
    }

    private void drawBackground(Canvas canvas) {

    }

    /**
     * Also sets mRobotRect to the bitmap's full bounds.
     */
    private Bitmap getRobotBitmap() {
        Bitmap bitmap = BitmapFactory.decodeResource(getContext().getResources(), R.mipmap.ic_device_add_success);
        mRobotRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        return bitmap;
    }

}
