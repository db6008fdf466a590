/*
 * Renders a MapGrid onto a SurfaceView off the UI thread. setData(MapGrid) takes the view's
 * current width and height along with the grid, and refreshMap hands a new MapDrawTask to
 * TaskExecutor. The task works out the scale, the centering offsets and the robot's cell in its
 * constructor, on the caller's thread. Its run method then locks the surface canvas and paints a
 * grey background, the scaled grid bitmap and the robot marker, in that order. surfaceCreated
 * clears the surface and takes the same path, so a recreated surface shows the last grid again.
 */
package com.mivaro.sweeper.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.orhanobut.logger.Logger;
import com.mivaro.sweeper.App;
import com.mivaro.sweeper.R;
import com.mivaro.sweeper.bean.MapGrid;
import com.mivaro.sweeper.bean.MapItem;
import com.mivaro.sweeper.util.LogHelper;
import com.mivaro.sweeper.util.MapGridParser;
import com.mivaro.sweeper.util.TaskExecutor;

import java.util.List;

public class MapSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
    private SurfaceHolder mHolder;
    private MapGrid mMapGrid;
    private Context mContext;
    private Paint mPaint;
    private List<MapItem> mMapItems;
    private int mZoomLevel = 1;
    private int mViewWidth = 0;
    private int mViewHeight = 0;
    private boolean mFullScreen = true;

    public MapSurfaceView(Context context) {
        super(context);
        init(context);
    }

    public MapSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MapSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }
    
    /**
     * Registers this view as the holder's callback, so surfaceCreated starts the first draw.
     * setZOrderOnTop(true) places the surface above the window. The one Paint made here is shared
     * with every MapDrawTask.
     */
    private void init(Context context) {
        mContext = context;
        mHolder = getHolder();
        mHolder.addCallback(this);
        setZOrderOnTop(true);
        mPaint = new Paint();
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        // lockCanvas returns null while the surface is not ready, and the grey fill is then
        // skipped. refreshMap still runs and draws the stored grid, if there is one.
        Canvas canvas = mHolder.lockCanvas();
        if (null != canvas){
            canvas.drawColor(mContext.getResources().getColor(R.color.grey));
            mHolder.unlockCanvasAndPost(canvas);
        }
        refreshMap();
    }

    public void setFullScreen(boolean fullScreen) {
        mFullScreen = fullScreen;
    }

    /**
     * Width and height are read here, not at draw time. If this runs before layout, both are 0,
     * the task's scale becomes 0 and drawMap skips the grid. A null grid is ignored and the
     * previous grid is kept.
     */
    public void setData(MapGrid mapGrid) {
        if (mapGrid == null) {
            return;
        }
        mViewWidth = getWidth();
        mViewHeight = getHeight();
        mMapGrid = mapGrid;
        refreshMap();
    }

    private void refreshMap() {
        setZOrderMediaOverlay(true);
        // Until a grid has been set, neither surfaceCreated nor setData(List) queues any drawing.
        if (mMapGrid == null) {
            return;
        }
        // Each call builds a new task from the fields as they are now, so later changes don't
        // alter a task that is already queued.
        TaskExecutor.getInstance().execute(new MapDrawTask(mHolder, mPaint, mMapGrid, mViewWidth, mViewHeight));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Stores the list and redraws from the current grid.
     */
    public void setData(List<MapItem> mapItems) {
        mMapItems = mapItems;
        refreshMap();
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
    }


    //==================================
    // Inner Class
    //==================================
    public class MapDrawTask implements Runnable {
        /**
         * Per-task copies of the holder, paint, grid and view size, taken when the task is built.
         */
        private SurfaceHolder mHolder;
        private Paint mPaint;
        private MapGrid mMapGrid;
        private int mViewWidth = 0;
        private int mViewHeight = 0;
        private int mGridWidth = 0;
        private int mGridHeight = 0;;
        private double mCellSize = 0;

        /**
         * Pixel offsets that center the scaled grid in the view; computeLayout replaces the
         * initial 10.
         */
        int mOffsetX = 10;
        int mOffsetY = 10;
        /**
         * Pixels per grid cell, the same on both axes.
         */
        int mScale = 1;
        private int mReserved1 = 4;
        /**
         * mReserved2 is the robot marker's side length in grid cells.
         */
        private int mReserved2 = 4;

        /**
         * Robot cell (column, row) and heading in degrees, filled by computeLayout.
         */
        int mRobotX = 0;
        int mRobotY = 0;
        int mRobotRotation = 0;
        double mTrailX;
        double mTrailY;
        double mTrailTheta;
        Bitmap mMapBitmap;

        private Bitmap mRobotBitmap;

        /**
         * computeLayout runs at once, so the layout uses the size given here, not the size at draw
         * time.
         */
        public MapDrawTask(SurfaceHolder holder, Paint paint, MapGrid mapGrid, int viewWidth, int viewHeight) {
            mHolder = holder;
            mMapGrid = mapGrid;
            mPaint = paint;
            mViewWidth = viewWidth;
            mViewHeight = viewHeight;
            computeLayout();
        }

        /**
         * Grid width and height must be non-zero, or the integer divisions below throw
         * ArithmeticException.
         */
        private void computeLayout() {
            Logger.d("setData mViewWidth = " + mViewWidth
                    + " mViewHeight = " + mViewHeight);

            mGridWidth = mMapGrid.getGrid_width();
            mGridHeight = mMapGrid.getGrid_heigth();
            mCellSize = mMapGrid.getCell_size();

            // Integer scale that fits the grid on both axes. Example: a 1080x1920 view and a
            // 200x300 grid give scaleX 5 and scaleY 6, so mScale is 5. The grid is then 1000 px
            // wide, giving mOffsetX (1080-1000)/2 = 40, and 1500 px high, giving mOffsetY
            // (1920-1500)/2 = 210.
            int scaleX = mViewWidth/ mGridWidth;
            int scaleY = mViewHeight / mGridHeight;
            if (scaleX > scaleY) {
                scaleX = scaleY;
            }
            mScale = scaleX;

            int totalGridWidth = mGridWidth * scaleX;
            int availSpaceW = mViewWidth - totalGridWidth;
            mOffsetX = availSpaceW/2;

            // scaleX already holds the smaller scale, so the height uses the same factor as the
            // width.
            int totalGridHeight = mGridHeight * scaleX;
            int availSpaceH = mViewHeight - totalGridHeight;
            mOffsetY = availSpaceH/2;

            mTrailX = mMapGrid.getTrailX();
            mTrailY = mMapGrid.getTrailY();
            mTrailTheta = mMapGrid.getTrailTheta();
            Logger.d("setData compute before trailX = " + mTrailX + " trailY = " + mTrailY
                    + " theta = " + mTrailTheta);

            int[] index = MapGridParser.getInstance().toGridIndex(mTrailX, mTrailY, mMapGrid);
            mRobotX = index[0];
            mRobotY = index[1];
            // Turns theta into whole degrees at 90 per unit, adding 360 to negatives. For example,
            // 0.5 gives 45 and -1 gives -90+360 = 270.
            if (mTrailTheta >= 0) {
                mRobotRotation = (int)(mTrailTheta * 90);
            } else {
                mRobotRotation = (int)(mTrailTheta * 90) + 360;
            }

            Logger.d("setData compute after robotPosX = " + mRobotX + " robotPosY = " + mRobotY
                    + " robotrotation = " + mRobotRotation);
        }

        @Override
        public void run() {
            // Locking on the shared holder keeps tasks from interleaving their lockCanvas and
            // unlockCanvasAndPost calls. A null canvas, while the surface is gone, skips the
            // frame.
            synchronized (mHolder) {
                Canvas canvas = mHolder.lockCanvas();
                if (null != canvas){
                    canvas.drawColor(App.getAppContext().getResources().getColor(R.color.grey));
                    drawMap(canvas);
                    drawRobot(canvas);
                    mHolder.unlockCanvasAndPost(canvas);
                }
            }
        }

        private void drawMap(Canvas canvas) {
            // An empty list would make createMapBitmap read index -1, and a scale of 0 would ask
            // for a zero-size bitmap, so both cases stop here.
            if (mMapGrid == null || mMapGrid.getGridValueList().size() == 0 || mScale <= 0) {
                return;
            }

            // The bitmap is rebuilt on every run.
            mMapBitmap = createMapBitmap(mMapGrid.getGridValueList(),
                    mGridWidth, mGridHeight, mScale);
            canvas.drawBitmap(mMapBitmap, mOffsetX, mOffsetY, null);
        }

        private void drawRobot(Canvas canvas) {
            if (mMapGrid == null || mMapGrid.getGridValueList().size() == 0) {
                return;
            }
            mPaint.setColor(0xFFFF0000);
            // The marker is a red square mReserved2 cells wide; at scale 5 that is 20 px, drawn
            // one point at a time from 1 to 20 px past the cell corner. The x position uses
            // mGridWidth - mRobotX because createMapBitmap mirrors the columns.
            int robotDrawWidth = mReserved2 * mScale;
            int left = 1;
            for (int i = left; i<left+robotDrawWidth; i++) {
                for (int j = left; j<left+robotDrawWidth; j++) {
                    canvas.drawPoint(mOffsetX + (mGridWidth - mRobotX) * mScale + i, mOffsetY + mRobotY * mScale + j, mPaint);
                }
            }
            // Decoded through the outer view and cached only in this task, so each refresh decodes
            // it again.
            if (mRobotBitmap == null) {
                mRobotBitmap = getRobotBitmap();
            }

            // Sizes the icon to twice the red square. The float cast comes before the division: a
            // 20 px square and a 40 px bitmap give 20/40*2 = 1.0.
            float scale = (float) robotDrawWidth/mRobotBitmap.getWidth() * 2;
            Logger.d("drawBitmap logoDrawWidth= " + robotDrawWidth + " mRobotLogo.getWidth = " + mRobotBitmap.getWidth());
            Logger.d("drawBitmap scale= " + scale);

            // The order matters: center the bitmap on the origin, rotate about that center, scale,
            // then move the center to the middle of the red square.
            Matrix m= new Matrix();
            m.postTranslate(-mRobotBitmap.getWidth() / 2, -mRobotBitmap.getHeight() / 2); //中心点位于0，0
            m.postRotate(mRobotRotation);
            m.postScale(scale, scale);
            m.postTranslate(mOffsetX + (mGridWidth - mRobotX) * mScale + robotDrawWidth/2,
                    mOffsetY + (mRobotY*mScale) + robotDrawWidth/2);
            canvas.drawBitmap(mRobotBitmap, m, null);
        }
    }

    private Bitmap getRobotBitmap() {
        return BitmapFactory.decodeResource(getContext().getResources(), R.mipmap.ic_launcher_round);
    }

    /**
     * Expands one colour per grid cell into a bitmap scaled by scale on each axis, mirrored left
     * to right. A null list or a non-positive width or height returns null. A scale of 0 or below
     * gives a zero or negative size, which Bitmap.createBitmap rejects.
     */
    public static Bitmap createMapBitmap(List<Integer> rgbs, int width, int height, int scale) {
        //对于bitmap来说，横向为X，纵向为Y
        if((rgbs==null)||(width<=0)||(height<=0)){
            return null;
        }
        int picH = height*scale;
        int picW = width*scale;
        Bitmap bitmap = Bitmap.createBitmap(picW, picH, Bitmap.Config.ARGB_4444);
        int[] rgbArray = new int[picW * picH];
        //根据scale放大图片
        LogHelper.getInstance().log("xxxxxxxxxxxxx =" + "picH="+picH +"  picW="+picW);
        // Maps each pixel to its cell: pixel row / scale gives the grid row, and width - (pixel
        // column / scale) - 1 gives the mirrored column. Example: width 3, scale 2, picW 6; pixel
        // 7 is in pixel row 1 and pixel column 1, so grid row 0 and grid column 0, and it reads
        // cell 0*3 + (3-0-1) = 2.
        for(int i=0;i<rgbArray.length;i++) {
            //放大
            int index=i/picW/scale*width+(width-i%picW/scale-1);

            // A list shorter than width*height repeats its last colour for the missing cells.
            if(index>=rgbs.size()){
                index= rgbs.size()-1;
            }
            rgbArray[i]=rgbs.get(index);


        }
        //从左上角，宽度和高度都为picW 和picH的矩形开始
        bitmap.setPixels(rgbArray, 0, picW, 0, 0, picW, picH);
        return bitmap;
    }
}
