/*
 * Renders a grid map, plus robot and dock icons, into an off-screen Bitmap and hands that bitmap
 * to a MapDrawListener; the view draws none of it itself. A setMapData or refresh call first takes
 * the view size minus padding. computeMapLayout then derives pixels per cell (pointScale), the
 * icon size (scale), the centred start offsets and the robot and dock grid indices. renderMap
 * paints a grey background and the grid, rotated 90 degrees. It then either draws the icons on the
 * Canvas or, when AppConfig.bindCheckEnabled is set, passes the bitmap through processMapBitmap,
 * which outlines edges with OpenCV and composites the icons through masks. The public getters and
 * screenToMapPosition read the same layout fields, so they only give map-based values after a data
 * or refresh call.
 */
package com.mivaro.sweeper.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.orhanobut.logger.Logger;
import com.mivaro.sweeper.App;
import com.mivaro.sweeper.R;
import com.mivaro.sweeper.bean.MapGrid;
import com.mivaro.sweeper.listener.MapDrawListener;
import com.mivaro.sweeper.qinglian.AppConfig;
import com.mivaro.sweeper.util.CommonUtils;
import com.mivaro.sweeper.util.MapGridParser;

import java.util.ArrayList;
import java.util.List;

import org.opencv.android.Utils;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.MatOfPoint;
import org.opencv.core.MatOfPoint2f;
import org.opencv.core.Point;
import org.opencv.core.Rect;
import org.opencv.core.Scalar;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;

/**
 * Function：通过底图的方式实现绘制地图的逻辑
 */


public class MapBitmapView extends View {

    private Context context;

    /**
     * Last grid passed to setMapDataWithFlags; the refresh methods reuse it and return early while
     * it is null.
     */
    private MapGrid mapGrid;

    private PaintFlagsDrawFilter drawFilter;

    private Paint paint;

    //显示层的画布
    private Canvas viewCanvas;

    //用于控制是否绘制logo以及轮廓外的掩模
    private boolean showLocalLogo = false;
    private boolean drawOutline = false;

    /**
     * Result of renderMap, replaced by a newly allocated bitmap on every render and then passed to
     * the listener.
     */
    private Bitmap mapBitmap;
    private Bitmap robotBitmap;
    private Bitmap robotChargingBitmap;
    /**
     * Points at either robotBitmap or robotChargingBitmap, chosen again from charging on every
     * icon draw.
     */
    private Bitmap robotDisplayBitmap;
    private Bitmap rotatedRobotBitmap;
    private Bitmap dockLogoBitmap;
    private Bitmap localLogoBitmap;


    private Canvas mapCanvas;
    private MessageHandler handler;

    //view中心绘制区域的尺寸
    private int viewWidth = 0;
    /**
     * Both hold the view size minus padding on each side, so they are in mapBitmap coordinates,
     * not view coordinates.
     */
    private int viewHeight = 0;

    //栅格的尺寸
    private int mapMidWidth = 0;
    /**
     * Because the grid bitmap is rotated 90 degrees before drawing, mapMidWidth spans the vertical
     * axis of the drawn map and mapMidHeight the horizontal one.
     */
    private int mapMidHeight = 0;

    //栅格每个格子的尺寸（米）
    private double mapCellSize = 0;

    //自定义的padding值
    private int padding = CommonUtils.dpToPx(35.0F);

    //初始化缩放级别调整
    private float initScaleLevel = 3.0f;


    //view中心居中区域的起始点
    int mapStartX = 10;
    /**
     * Offsets of the map's top-left corner inside mapBitmap, set by computeMapLayout to centre the
     * scaled grid; the initial 10 holds only until the first layout.
     */
    int mapStartY = 10;

    //点缩放的因子
    float pointScale = 1;

    private int cellStepX = 4;
    private int cellStepY = 4;

    //机器人在显示的地图上的位置
    int robotX = 0;
    /**
     * Grid indices of the robot, converted from the grid's trail coordinates in computeMapLayout.
     */
    int robotY = 0;
    //机器人显示图标的旋转角度
    int robotRotation = 0;

    //充电桩的位置
    int dockX = 0;
    /**
     * Grid indices of the dock; both are -1 when the grid reports no dock position.
     */
    int dockY = 0;
    //充电桩显示图标的旋转角度
    int dockRotation = 0;

    //机器人图标绘制位置
    int robotDrawX = 0;
    /**
     * Robot icon centre in mapBitmap coordinates, written only by drawRobotOnMat;
     * getRobotRealDrawX and getRobotRealDrawY add padding to it.
     */
    int robotDrawY = 0;

    /**
     * Target width in pixels of the robot icon, derived in computeMapLayout from view size and
     * cell size and capped at 50; dock icons are drawn at multiples of it.
     */
    private float scale = 40f;

    private boolean charging = false;

    /**
     * Set only through setMapDataWithFlags; the refresh methods keep the last value.
     */
    private boolean hideDock = false;

    //定位logo绘制的x坐标
    private int locatLogoPosX = 0;
    //定位logo绘制的y坐标
    private int locatLogoPosY = 0;

    /**
     * Raw robot and dock poses from the grid, with theta in radians; robotX, robotY, dockX, dockY
     * and the rotations are derived from them.
     */
    double trailX;
    double trailY;
    double trailTheta;
    double dockTrailX;
    double dockTrailY;
    double dockTrailTheta;


    /**
     * Every constructor ends in init, so the paints and handler exist however the view is created.
     */
    public MapBitmapView(Context context) {
        super(context);
        init(context);
    }

    public MapBitmapView(Context context, @android.support.annotation.Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MapBitmapView(Context context, @android.support.annotation.Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public MapBitmapView(Context context, @android.support.annotation.Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private MapDrawListener drawListener;

    /**
     * Receives each bitmap renderMap produces; with no listener the bitmap is still rendered but
     * goes nowhere.
     */
    public void setmDrawBitmapListen(MapDrawListener drawListen) {
        this.drawListener = drawListen;
    }

    /**
     * paint filters bitmaps when icons are scaled, and drawFilter adds anti-aliasing and filtering
     * to the canvas it is set on; both are used only for Canvas icon drawing.
     */
    private void init(Context context) {
        this.context = context;
        paint = new Paint();
        paint.setFilterBitmap(true);
        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        handler = new MessageHandler();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        viewCanvas = canvas;
    }

    /**
     * 设置地图信息
     *
     * @param mapData
     */
    public void setMapData(MapGrid mapData, boolean charging) {
        // Passes hideDock as false, so a dock hidden by an earlier setMapDataWithFlags call is
        // shown again.
        setMapDataWithFlags(mapData, charging, false);
    }

    /**
     * 设置地图信息
     *
     * @param mapData
     */
    public void setMapDataWithFlags(MapGrid mapData, boolean charging, boolean hideDock) {
        // A null grid leaves the previous map and layout untouched.
        if (mapData == null) return;
        //获取view的宽和高作为整个view中心区域的绘制尺寸
        viewWidth = getWidth();
        viewHeight = getHeight();
        // Padding is removed on both sides, e.g. a 1080 px wide view with 96 px padding leaves 888
        // px for mapBitmap.
        viewWidth -= padding * 2;
        viewHeight -= padding * 2;

        this.mapGrid = mapData;

        this.charging = charging;

        this.hideDock = hideDock;

        //计算起始点的坐标，以及每个栅格的尺寸
        computeMapLayout();

        // Exceptions thrown while rendering, or inside the listener callback, are printed and
        // swallowed rather than passed to the caller.
        try {
            renderMap();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Re-renders the stored grid with new display flags; the layout is recomputed so a changed
     * view size, padding or scale level takes effect.
     */
    public void refreshMapWithOptions(boolean charging, boolean showLocalLogo, boolean drawOutline) {
        if (null == mapGrid) return;

        //获取view的宽和高作为整个view中心区域的绘制尺寸
        viewWidth = getWidth();
        viewHeight = getHeight();
        viewWidth -= padding * 2;
        viewHeight -= padding * 2;

        this.charging = charging;
        this.showLocalLogo = showLocalLogo;
        this.drawOutline = drawOutline;

        computeMapLayout();

        try {
            renderMap();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 刷新充电状态
     */
    public void refreshMap(boolean charging) {
        // Resets showLocalLogo and drawOutline to false on every charging refresh.
        refreshMapWithOptions(charging, false, false);
    }

    public void refreshMapWithFlag(boolean charging, boolean showLocalLogo) {
        // Keeps the current drawOutline setting, unlike refreshMap.
        refreshMapWithOptions(charging, showLocalLogo, this.drawOutline);
    }


    /**
     * 绘制地图数据为指定的Bitmap,然后回调给监听者
     */
    private synchronized void renderMap() {

        // Skips rendering when no grid is stored or a dimension is zero; synchronized keeps two
        // renders from interleaving on the shared mapBitmap and mapCanvas fields.
        if (null == mapGrid || mapMidWidth == 0 || mapMidHeight == 0 || viewWidth == 0 || viewHeight == 0)
            return;

        //**************************创建底图**********************************
        //1.创建底图
        mapBitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);

        //画布一次性的，每次都重新new一个吧~
        mapCanvas = new Canvas(mapBitmap);
        // A fresh canvas per call means the translate applied in drawGridMap never accumulates
        // across renders.
        PaintFlagsDrawFilter pfd = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        mapCanvas.setDrawFilter(pfd);
        // The grey fill stays visible wherever the rotated grid bitmap does not cover the area.
        mapCanvas.drawColor(App.getAppContext().getResources().getColor(R.color.grey));


        //2.绘制中心可行区
        drawGridMap(mapCanvas);

        // With bindCheckEnabled the icons are skipped here and composited later in
        // processMapBitmap, above the contour lines; otherwise the dock is drawn before the robot,
        // so the robot overlaps it.
        if (!AppConfig.bindCheckEnabled) {


            //5.绘制充电桩点
            if (!hideDock && !charging)
                drawDock(mapCanvas);

            //6.绘制机器人
            drawRobot(mapCanvas);

        }

        //7.保存并恢复画布
        try {
            mapCanvas.save();
            mapCanvas.restore();
        } catch (Exception e) {
            e.printStackTrace();
        }
        //*****************************底图创建完成**************************************

        //*****************************进行CV*******************************************

        //8.开启识别时先对底图做轮廓处理，再回调给监听者

        if (null != drawListener && null != mapBitmap) {
            // processMapBitmap writes back into mapBitmap and returns it, so the listener receives
            // the same object in both branches.
            if (AppConfig.bindCheckEnabled) {
                drawListener.onDrawBitmap(processMapBitmap(mapBitmap));
            } else {
                drawListener.onDrawBitmap(mapBitmap);
            }
        }

    }

//---------------------------------识别机制-BEGIN---------------------------

    /**
     * 图像识别处理
     *
     * @param bitmap
     */
    private Bitmap processMapBitmap(Bitmap bitmap) {
        // Converts the bitmap to a colour Mat and finds edges with Canny (hysteresis thresholds 10
        // and 25, 3x3 aperture). It traces those edges as a contour tree and outlines each contour
        // 2 px wide on the colour Mat.
        Mat originMat = new Mat();
        // sourceMat keeps a handle to this Mat because the helper calls below may return a
        // different reference into originMat; releasing sourceMat frees the native memory
        // allocated here.
        final Mat sourceMat = originMat;
        Mat gray = new Mat();
        Mat hierarchy = new Mat();

        Point point = new Point(0, 0);
        List<MatOfPoint> contours = new ArrayList<>(); //轮廓集合
        Utils.bitmapToMat(bitmap, originMat);//原图
        Imgproc.cvtColor(originMat, gray, Imgproc.COLOR_BGRA2GRAY);
        Imgproc.Canny(gray, gray, 10, 25, 3); //边缘检测，梯度低于最小阀值（这里10）的像素会被过滤掉
        // RETR_TREE keeps nested contours as well, so both outer and inner edges get outlined.
        Imgproc.findContours(gray, contours, hierarchy, Imgproc.RETR_TREE, Imgproc.CHAIN_APPROX_SIMPLE, point);
        gray.release();
        hierarchy.release();

        Scalar red = new Scalar(48, 171, 239, 255);
        for (int i = 0; i < contours.size(); i++) {
            MatOfPoint2f mMatOfPoint2f = new MatOfPoint2f();
            MatOfPoint2f srcPoints = new MatOfPoint2f(contours.get(i).toArray());
            // An epsilon of 0 keeps every vertex, so the polygon matches the traced contour; the
            // round trip converts between point types.
            Imgproc.approxPolyDP(srcPoints, mMatOfPoint2f, 0, true);
            srcPoints.release();
            contours.get(i).release();

            // The slot is replaced before drawContours because drawContours reads contour i from
            // this list.
            contours.set(i, new MatOfPoint(mMatOfPoint2f.toArray()));
            mMatOfPoint2f.release();

            Imgproc.drawContours(originMat, contours, i, red, 2);

        }
        // Each replacement contour holds native memory, freed here once all of them are drawn.
        for (MatOfPoint contour : contours) {
            contour.release();
        }

        //绘制轮廓外的掩模
        if(drawOutline){
            // Masking after outlining covers any contour lines that fall outside the map frame.
            originMat = drawOutsideMask(originMat);
        }

        //绘制充电桩
        if (!hideDock && !charging)
            originMat = drawDockOnMat(originMat);


        // Because matToBitmap comes last inside this try, an exception in any icon step leaves the
        // bitmap exactly as renderMap drew it, without the contours.
        try {

            //绘制机器人
            originMat = drawRobotOnMat(originMat);

            //绘制logo图标
            if (showLocalLogo) {
                originMat = drawLocalLogoOnMat(originMat);
            }

            // Writes the composited Mat back into the caller's bitmap in place.
            Utils.matToBitmap(originMat, bitmap);


        } catch (Exception e) {
            e.printStackTrace();
        }
        sourceMat.release();
        return bitmap;
    }

    /**
     * Paints four filled grey bands around the map, leaving a frame that reaches half a dock-icon
     * width past the scaled map on each side. With mapStartX 100 and scale 40, xOffset0 is 34 and
     * the left band covers x 0 to 65.
     */
    private Mat drawOutsideMask(Mat originMat){
        //区分了一下关于轮廓外面的掩模
        int startPointX = mapStartX;
        int startPointY = mapStartY;

        int areaWidth = getMapScaleWidth();
        int areaHeight = getMapScaleHeight();

        int xOffset0 = getDrawDockLogoWidth() / 2;

        Scalar grey = new Scalar(128, 128, 128, 255);

        Rect leftDevider = new Rect(0, 0, startPointX - xOffset0, viewHeight);
        Imgproc.rectangle(originMat, leftDevider, grey, -1);
        Rect topDivider = new Rect(startPointX - xOffset0, 0, viewWidth, startPointY - xOffset0);
        Imgproc.rectangle(originMat, topDivider, grey, -1);
        // Drawing is clipped to the image, so band extents past the bitmap edge are simply
        // dropped.
        Rect rightDivider = new Rect(startPointX + areaWidth + xOffset0, startPointY - xOffset0, viewWidth, viewHeight + padding);
        Imgproc.rectangle(originMat, rightDivider, grey, -1);
        Rect bottomDivider = new Rect(startPointX - xOffset0,
                startPointY + areaHeight + xOffset0,
                startPointX + areaWidth + xOffset0,
                viewHeight);
        Imgproc.rectangle(originMat, bottomDivider, grey, -1);
        return originMat;
    }

    private Mat drawRobotOnMat(Mat mat) {
        // Returns null rather than the input Mat when the grid has no values.
        if (null == mapGrid || mapGrid.getGridValueList().size() == 0) return null;

        if (null == robotBitmap) {
            //初始化机器人Bitmap
            robotBitmap = getRobotBitmap();
        }

        if (null == robotChargingBitmap) {
            //初始化机器人Bitmap
            robotChargingBitmap = getRobotChargingBitmap();
        }

        if (charging) {
            robotDisplayBitmap = robotChargingBitmap;
        } else {
            robotDisplayBitmap = robotBitmap;
        }

        //获取机器人的位置
        int[] dimen = new int[]{
                robotX - mapGrid.getMidStartX(),
                robotY - mapGrid.getMidStartY()};
        //计算出需要出现的位置
        int[] robotPos = MapGridParser.diffVector(dimen, new int[]{mapMidWidth, mapMidHeight});

        // Converts the mid-area grid index to a pixel offset from the map corner; mapStart is
        // added below because this Mat, unlike the translated canvas, starts at the bitmap origin.
        robotPos = toViewPosition(robotPos);

        //这里重新计算
        robotDrawX = mapStartX + robotPos[0];
        robotDrawY = mapStartY + robotPos[1];

        // Dividing by the unrotated width makes the icon about scale pixels wide, e.g. scale 40
        // with an 80 px icon gives 0.5.
        float scaleFactor = scale / robotDisplayBitmap.getWidth();

        int trueRotation = convertRotation(robotRotation);

        //Bitmap旋转
        Matrix matrix = new Matrix();
        matrix.postRotate(trueRotation);
        // Rotation happens before resizing, so an angle off the right angles, with its larger
        // bounding box, yields a proportionally larger icon.
        rotatedRobotBitmap = Bitmap.createBitmap(robotDisplayBitmap,
                0,
                0,
                robotDisplayBitmap.getWidth(),
                robotDisplayBitmap.getHeight(),
                matrix,
                true);

        Mat logoMat = new Mat();
        Mat mask = new Mat();
        Mat roi = new Mat();

        Utils.bitmapToMat(rotatedRobotBitmap, logoMat);

        // Both sides use the rotated width, so the resized icon is always square.
        Size matSize = new Size(rotatedRobotBitmap.getWidth() * scaleFactor, rotatedRobotBitmap.getWidth() * scaleFactor);

        Mat resized = new Mat(matSize, CvType.CV_16SC1);
        Imgproc.resize(logoMat, resized, matSize);


        mask = resized.clone();

        Imgproc.cvtColor(mask, mask, Imgproc.COLOR_RGB2GRAY);

        // Only icon pixels with a grey level above 70 are copied; darker pixels leave the map
        // visible underneath.
        Imgproc.threshold(mask, mask, 70, 255, Imgproc.THRESH_BINARY);

        int logoWidth = (int) (rotatedRobotBitmap.getWidth() * scaleFactor);

        // The ROI centres the icon on the robot; if it extends past the Mat edge, submat throws
        // and the catch skips the icon for this frame.
        Rect matRoi = new Rect(robotPos[0] + mapStartX - logoWidth / 2, robotPos[1] + mapStartY - logoWidth / 2, resized.cols(), resized.rows());

        try {
            resized.copyTo(mat.submat(matRoi), mask);
        } catch (Exception e) {
            e.printStackTrace();
        }
        logoMat.release();
        resized.release();
        mask.release();
        roi.release();

        return mat;
    }

    private Mat drawDockOnMat(Mat mat) {

        // Draws only when AppConfig.otaEnabled is set, the grid has values and the dock differs
        // from the (-1, -1, 0) marker computeMapLayout uses when no dock is reported.
        if (!AppConfig.otaEnabled) return mat;

        if (null == mapGrid || mapGrid.getGridValueList().size() == 0) return mat;

        if (null == dockLogoBitmap) {
            dockLogoBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.mipmap.ic_dock_logo);
        }

        if (dockX == -1 && dockY == -1 && dockRotation == 0) {
            return mat;
        } else {
            int[] dockPos = MapGridParser.diffVector(new int[]{dockX - mapGrid.getMidStartX(), dockY - mapGrid.getMidStartY()}, new int[]{mapMidWidth, mapMidHeight});

            dockPos = toViewPosition(dockPos);

            // x is compared with mapMidHeight and y with mapMidWidth times pointScale, the
            // horizontal and vertical extents after the 90 degree rotation.
            if (dockPos[0] < 0 || dockPos[1] < 0 || dockPos[0] > mapMidHeight * pointScale || dockPos[1] > mapMidWidth * pointScale)
                return mat;


            // Gives an icon 1.7 times scale wide, the same width getDrawDockLogoWidth reports and
            // drawOutsideMask reserves.
            float scaleFactor = scale / dockLogoBitmap.getWidth() * 1.7f;

            Mat logoMat = new Mat();
            Mat mask = new Mat();
            Mat roi = new Mat();

            Utils.bitmapToMat(dockLogoBitmap, logoMat);

            Size matSize = new Size(dockLogoBitmap.getWidth() * scaleFactor, dockLogoBitmap.getWidth() * scaleFactor);

            Mat resized = new Mat(matSize, CvType.CV_16SC1);
            Imgproc.resize(logoMat, resized, matSize);

            mask = resized.clone();

            // There is no threshold here, so any pixel with a non-zero grey value is copied and
            // only pure black stays transparent.
            Imgproc.cvtColor(mask, mask, Imgproc.COLOR_RGB2GRAY);


            int logoWidth = (int) (dockLogoBitmap.getWidth() * scaleFactor);

            Rect matRoi = new Rect(
                    dockPos[0] + mapStartX - logoWidth / 2,
                    dockPos[1] + mapStartY - logoWidth / 2,
                    resized.cols(),
                    resized.rows());

            try {
                resized.copyTo(mat.submat(matRoi), mask);
            } catch (Exception e) {
                e.printStackTrace();
            }
            logoMat.release();
            resized.release();
            mask.release();
            roi.release();

        }
        return mat;
    }


    private Mat drawLocalLogoOnMat(Mat originMat) {
        // Copies the logo unscaled with its bottom-centre at the set position minus padding;
        // position (400, 300), padding 96 and a 60x80 logo put its top-left at (274, 124).
        if (null == mapGrid || mapGrid.getGridValueList().size() == 0) return originMat;

        if (null == localLogoBitmap) {
            localLogoBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.mipmap.ic_local_logo);
        }

        Mat logoMat = new Mat();
        Mat mask = new Mat();
        Mat roi = new Mat();

        Utils.bitmapToMat(localLogoBitmap, logoMat);

        mask = logoMat.clone();

        Imgproc.cvtColor(mask, mask, Imgproc.COLOR_RGB2GRAY);

        Rect matRoi = new Rect(
                locatLogoPosX - localLogoBitmap.getWidth() / 2 - padding,
                locatLogoPosY - localLogoBitmap.getHeight() - padding,
                logoMat.cols(),
                logoMat.rows());

        try {
            logoMat.copyTo(originMat.submat(matRoi), mask);
        } catch (Exception e) {
            e.printStackTrace();
        }
        logoMat.release();
        mask.release();
        roi.release();
        return originMat;
    }


    /**
     * 计算网格地图的缩放比例、起始点以及机器人和充电桩的位置
     */
    private void computeMapLayout() {
        // Needs viewWidth and viewHeight set first. It derives pointScale, the icon size and the
        // centred start offsets, then converts the robot and dock poses to grid indices.
        Logger.d("setData mViewWidth = " + viewWidth + " mViewHeight = " + viewHeight);

        //*****************************按view和网格实际尺寸计算缩放比例*******************
        mapMidWidth = mapGrid.getGrid_mid_width();
        mapMidHeight = mapGrid.getGrid_mid_heigth();
        mapCellSize = mapGrid.getCell_size();

        Logger.d("setData mMapWidth = " + mapMidWidth + " mMapHeight = " + mapMidHeight + " mMapCeilSize = " + mapCellSize);

        // A zero dimension keeps the previous scales and positions; renderMap then skips drawing.
        if (mapMidWidth == 0 || mapMidHeight == 0) return;

        //计算缩放因子
        float scaleH = viewHeight / mapMidWidth;
        float scaleW = viewWidth / mapMidHeight;

        //取view宽高中较小的边
        float minScale = viewHeight > viewWidth ? viewWidth : viewHeight;
        //这里基于30px的初始化缩放级别调整
        float minScaleInit = (minScale / initScaleLevel) / 30f;

        // Starts from a cell size tied to the shorter view side: minScale 800 and initScaleLevel 3
        // give 800 / 3 / 30, about 8.89 px per cell.
        float perScale = minScaleInit;
        //如果尺寸不适合显示，则取最小的缩放级别适合地图显示,使用整数计算
        if (mapMidWidth * perScale > viewWidth || mapMidHeight * perScale > viewHeight) {
            //存在超出范围的地图尺寸，需要调整
            perScale = (int) (scaleH > scaleW ? scaleW : scaleH);
            // When the initial size overflows, the cell size falls back to the whole-number fit,
            // and the icon size is divided by the map extent, so icons shrink as the map grows.
            scale = 0.45f * minScale / ((float) (mapCellSize * mapMidWidth));
        } else {
            //计算图标的放大因子
            scale = 0.45f * minScale / ((float) (90 * mapCellSize));
        }

        // A 1x1 grid gets a fixed 40 px icon whichever branch ran.
        if (mapMidWidth == 1 && mapMidHeight == 1) {
            //如果尺寸为1，1的特殊情况
            scale = 40;
        }

        // In the other branch scale is 0.45 times minScale over 90 times the cell size: minScale
        // 800 gives 40 px for a 0.1 m cell, and 80 px for a 0.05 m cell, which is clipped here to
        // 50.
        if (scale > 50) scale = 50;

        //判定地图是否超出view，超出则按view尺寸重新计算缩放比例
        int dpOffset = CommonUtils.dpToPx(20);
        // Shrinks pointScale until the map plus a 20 dp margin fits each axis. The division rounds
        // down: viewWidth 1000, a 60 px margin and mapMidHeight 200 give 4. A map with more cells
        // than pixels gives 0, and createGridBitmap then returns null.
        if (viewWidth - mapMidHeight * perScale - dpOffset < 0) {
            perScale = (viewWidth - dpOffset) / mapMidHeight;
        }
        if (viewHeight - mapMidWidth * perScale - dpOffset < 0) {
            perScale = (viewHeight - dpOffset) / mapMidWidth;
        }


        //View中点逻辑居中逻辑实现
        mapStartX = (int) (viewWidth - mapMidHeight * perScale) / 2;
        mapStartY = (int) (viewHeight - mapMidWidth * perScale) / 2;

        pointScale = perScale;

        //*****************************按view和网格实际尺寸计算缩放比例*******************

        trailX = mapGrid.getTrailX();
        trailY = mapGrid.getTrailY();
        trailTheta = mapGrid.getTrailTheta();
        Logger.d("setData mcompute before trailX = " + trailX + " trailY = " + trailY + " theta = " + trailTheta
                + " pointScale =" + pointScale);

        // toGridIndex maps trail coordinates to indices of this grid; theta becomes whole degrees
        // truncated toward zero, e.g. 1.0 rad gives 57.
        int posArray[] = MapGridParser.getInstance().toGridIndex(trailX, trailY, mapGrid);

        robotX = posArray[0];
        robotY = posArray[1];
        robotRotation = (int) Math.toDegrees(trailTheta);

        dockTrailX = mapGrid.getDockTrailX();
        dockTrailY = mapGrid.getDockTrailY();
        dockTrailTheta = mapGrid.getDockTrailTheta();

        Logger.d("setData mcompute dock before dockTrailX = " + dockTrailX + " dockTrailY = " + dockTrailY + " dockTheta = " + dockTrailTheta);

        posArray = new int[]{-1, -1};
        // Dock coordinates of (0, 0) or (-1, -1) count as no dock and leave both indices at -1.
        if (!(dockTrailX == 0 && dockTrailY == 0) && !(dockTrailX == -1 && dockTrailY == -1))
            posArray = MapGridParser.getInstance().toGridIndex(dockTrailX, dockTrailY, mapGrid);

        dockX = posArray[0];
        dockY = posArray[1];
        dockRotation = (int) Math.toDegrees(dockTrailTheta);

        Logger.d("setData compute dock after dockPosX = " + dockX + " dockPosY = " + dockY + " dockRotation = " + dockRotation);
    }


    /**
     * 绘制原始地图
     *
     * @param canvas
     */
    private void drawGridMap(Canvas canvas) {
        if (mapGrid == null || mapGrid.getGridValueMidList().size() == 0 || mapMidWidth == 0 || mapMidHeight == 0)
            return;
        List<Integer> gridList = mapGrid.getGridValueMidList();
        // The translate persists on this canvas, so drawDock and drawRobot, which run afterwards
        // on it, place icons relative to the map corner without adding mapStartX and mapStartY.
        canvas.translate(mapStartX, mapStartY);
        //热力图绘制方法的采用
        Bitmap drawableMap = createGridBitmap(gridList, mapMidWidth, mapMidHeight, pointScale);
        if (drawableMap == null) return;
        drawableMap = rotateBitmap(drawableMap, 90);
        if (drawableMap != null) {
            canvas.drawBitmap(drawableMap, 0, 0, null);
        }
    }

    /**
     * createBitmap with this matrix returns a bitmap sized to the rotated bounds, so a 90 degree
     * turn swaps width and height and the result can be drawn at (0, 0); an OutOfMemoryError gives
     * null.
     */
    Bitmap rotateBitmap(Bitmap bitmap, int rotation) {
        Bitmap rotateBitmap = null;
        Matrix matrix = new Matrix();
        matrix.setRotate(rotation, (float) bitmap.getWidth() / 2, (float) bitmap.getHeight() / 2);
        try {
            rotateBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap
                    .getHeight(), matrix, true);
            return rotateBitmap;
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public class MessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                Bitmap msgbit = (Bitmap) msg.obj;
            }
        }
    }

    /**
     * Decoded from resources; callers cache the result in robotBitmap and robotChargingBitmap so
     * each is decoded once.
     */
    private Bitmap getRobotBitmap() {
        return BitmapFactory.decodeResource(getContext().getResources(), R.mipmap.ic_robot_map_logo);
    }

    private Bitmap getRobotChargingBitmap() {
        return BitmapFactory.decodeResource(getContext().getResources(), R.mipmap.ic_robot_charging_logo);
    }

//---------------------------------使用Bitmap绘制-BEGIN---------------------------

    /**
     * 通过数据创建Bitmap
     *
     * @param dataList
     * @param width
     * @param height
     * @return
     */
    public static Bitmap createGridBitmap(List<Integer> dataList, int width, int height, float scaleFactor) {
        // Scales the row-major grid by nearest neighbour, mirrors each row horizontally and uses
        // each list value directly as an ARGB colour, stored with four bits per channel.
        if (dataList == null || width <= 0 || height <= 0) return null;

        int scaleHeight = (int) (height * scaleFactor);
        int scaleWidth = (int) (width * scaleFactor);

        if (scaleHeight == 0 || scaleWidth == 0) return null;
        Bitmap bitmap = Bitmap.createBitmap(scaleWidth, scaleHeight, Bitmap.Config.ARGB_4444);

        int[] mColorArray = new int[scaleWidth * scaleHeight];
        int orginWidthIndex = 0;
        for (int p = 0; p < mColorArray.length; p++) {
            //取整兼修复越界
            orginWidthIndex = width - (int) ((p % scaleWidth) / scaleFactor) - 1;
            int index = (int) (p / scaleWidth / scaleFactor) * width + orginWidthIndex;
            // Clamping keeps rounding from reading past the list; a shorter list repeats its final
            // value.
            if (index >= dataList.size()) index = dataList.size() - 1;
            mColorArray[p] = dataList.get(index);
        }
        bitmap.setPixels(mColorArray, 0, scaleWidth, 0, 0, scaleWidth, scaleHeight);

        return bitmap;
    }
//---------------------------------使用Bitmap绘制-END---------------------------

    /**
     * 相对中点位置计算View相对地址
     *
     * @param posDive
     * @return
     */
    private int[] toViewPosition(int[] posDive) {
        // Scales grid offsets to pixels and flips the second axis: (10, 5) with mapMidWidth 100
        // and pointScale 4 becomes (40, 380).
        return new int[]{(int) (posDive[0] * pointScale), (int) ((mapMidWidth - posDive[1]) * pointScale)};
    }

    /**
     * 依据外部标准的角度转换为内部显示使用角度
     */
    private int convertRotation(int end) {
        int trueRotation = end;
        // 0 and 180 are kept; other angles beyond ±360 are reduced with Java's sign-keeping
        // remainder and then subtracted from 360, so 90 and 450 give 270 and -90 gives 450.
        if (trueRotation != 0 && trueRotation != 180) {
            if (trueRotation > 360 || trueRotation < -360)
                trueRotation = trueRotation % 360;
            trueRotation = 360 - trueRotation;
        }
        return trueRotation;
    }


//---------------------------------绘制机器人图标--------------------------------------------

    /**
     * 绘制指定位置的机器人图标
     *
     * @param canvas
     */
    private void drawRobot(Canvas canvas) {
        //数据错误判定
        if (mapGrid == null || mapGrid.getGridValueMidList().size() == 0) return;

        if (robotBitmap == null) {
            //初始化机器人Bitmap
            robotBitmap = getRobotBitmap();
        }

        if (robotChargingBitmap == null) {
            //初始化机器人Bitmap
            robotChargingBitmap = getRobotChargingBitmap();
        }

        if (charging) {
            robotDisplayBitmap = robotChargingBitmap;
        } else {
            robotDisplayBitmap = robotBitmap;
        }


        //获取机器人的位置
        int[] dimen = new int[]{
                robotX - mapGrid.getMidStartX(),
                robotY - mapGrid.getMidStartY()};
        //计算出需要出现的位置
        int[] robotPos = MapGridParser.diffVector(dimen, new int[]{mapMidWidth, mapMidHeight});

        robotPos = toViewPosition(robotPos);

        //得到机器人的scale因子(机器人图标按照格子尺寸缩放)
        float scaleFactor = scale / robotDisplayBitmap.getWidth();
        Logger.d("drawBitmap scale= " + scaleFactor);


        // Transform order matters: centre the icon on the origin, rotate about that centre, scale
        // to about scale pixels wide, then move to the robot's offset on the already translated
        // canvas.
        Matrix matrix = new Matrix();
        matrix.postTranslate(-(robotDisplayBitmap.getWidth() / 2), -(robotDisplayBitmap.getHeight() / 2));
        matrix.postRotate(convertRotation(robotRotation));
        matrix.postScale(scaleFactor, scaleFactor);
        matrix.postTranslate(robotPos[0], robotPos[1]);
        canvas.setDrawFilter(drawFilter);
        canvas.drawBitmap(robotDisplayBitmap, matrix, paint);
    }

//---------------------------------绘制充电桩-------------------------------------------


    /**
     * 绘制充电桩
     *
     * @param canvas
     */
    private void drawDock(Canvas canvas) {

        if (!AppConfig.otaEnabled) return;

        //数据错误判定
        if (mapGrid == null || mapGrid.getGridValueMidList().size() == 0) return;
        // The (-1, -1, 0) marker means no dock was reported.
        if (dockX == -1 && dockY == -1 && dockRotation == 0) {
            return;
        }

        if (dockLogoBitmap == null) {
            dockLogoBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.mipmap.ic_dock_logo);
        }

        //获取充电桩的位置
        int[] dimen = new int[]{
                dockX - mapGrid.getMidStartX(),
                dockY - mapGrid.getMidStartY()};
        //计算出需要出现的位置
        int[] dockPos = MapGridParser.diffVector(dimen, new int[]{mapMidWidth, mapMidHeight});

        dockPos = toViewPosition(dockPos);

        //得到充电桩的scale因子(充电桩图标按照格子尺寸*3)
        float scaleFactor = (scale / dockLogoBitmap.getWidth() * 3);
        Logger.d("drawBitmap scale= " + scaleFactor);

        Matrix matrix = new Matrix();
        matrix.postTranslate(-(dockLogoBitmap.getWidth() / 2), -(dockLogoBitmap.getHeight() / 2));
        //充电桩图标不使用旋转角度
        convertRotation(dockRotation);
        matrix.postScale(scaleFactor * 0.7f, scaleFactor * 0.7f);
        matrix.postTranslate(dockPos[0], dockPos[1]);
        canvas.setDrawFilter(drawFilter);
        canvas.drawBitmap(dockLogoBitmap, matrix, paint);
    }


//----------------------------save map with logo must set LocatLogoPosX and LocatLogoPosY-------------------
//-----------------------------------------start--------------------------------------------------------

    /**
     * get define padding
     */
    public int getDefinePadding() {
        return padding;
    }


    /**
     * set define padding
     *
     * @param definePaddingPix
     */
    public void setDefinePadding(int definePaddingPix) {
        // Takes dp and stores pixels; getters and screenToMapPosition use it at once, while the
        // bitmap size follows at the next data or refresh call.
        padding = CommonUtils.dpToPx(definePaddingPix);
    }

    /**
     * get map start point X
     *
     * @return
     */
    public int getMapStartX() {
        return mapStartX;
    }

    /**
     * get map start point y
     *
     * @return
     */
    public int getMapStartY() {
        return mapStartY;
    }

    /**
     * get scale Map outer  width
     */
    public int getMapScaleWidth() {
        // The horizontal extent comes from mapMidHeight because the grid is drawn rotated 90
        // degrees.
        return (int) (mapMidHeight * pointScale);
    }

    /**
     * get scale Map outer height
     */
    public int getMapScaleHeight() {
        return (int) (mapMidWidth * pointScale);
    }

    /**
     * get Map grid data
     */
    public MapGrid getMapGrid() {
        return mapGrid;
    }

    /**
     * get map midder real width
     *
     * @return
     */
    public int getMapMidWidth() {
        return mapMidWidth;
    }

    /**
     * get map midder real height
     *
     * @return
     */
    public int getMapMidHeight() {
        return mapMidHeight;
    }

    /**
     * get robot define graphic x coordinate
     *
     * @return
     */
    public int getRobotRealDrawX() {
        // Adding padding converts from mapBitmap coordinates to view coordinates.
        return (robotDrawX + padding);
    }

    /**
     * get robot define graphic y coordinate
     *
     * @return
     */
    public int getRobotRealDrawY() {
        return (robotDrawY + padding);
    }

    /**
     * there stand for the LocatLogo draw in bitmap X coordinate
     * @param locatLogoPosX
     */
    public void setLocatLogoPosX(int locatLogoPosX) {
        // Expects view coordinates, padding included; drawLocalLogoOnMat subtracts the padding.
        this.locatLogoPosX = locatLogoPosX;
    }


    /**
     * there stand for the LocatLogo draw in bitmap Y coordinate
     * @param locatLogoPosY
     */
    public void setLocatLogoPosY(int locatLogoPosY) {
        this.locatLogoPosY = locatLogoPosY;
    }

    public boolean isShowLocatLogo() {
        return showLocalLogo;
    }

    public int getDrawDockLogoWidth() {
        // Matches the dock icon width in drawDockOnMat; drawOutsideMask leaves half of it as
        // margin.
        return (int) (scale * 1.7f);
    }

//-----------------------------------------end-------------------------------------------------------

    /**
     * set init scale level for map draw adjust
     * @param scaleLevel
     */
    public void setInitScaleLv(float scaleLevel) {
        // Read only by computeMapLayout, so it applies from the next data or refresh call; larger
        // levels start from smaller cells.
        this.initScaleLevel = scaleLevel;
    }

    /**
     * there translate the touch view position into real map position
     * @param px
     * @param py
     * @return
     */
    public float[] screenToMapPosition(int px, int py) {
        // Undoes padding, mapStart and pointScale to turn a view point into grid indices; points
        // on or outside the drawn map's border return (-10000, -10000).
        int viewPosX = px;
        int viewPosY = py;

        viewPosX = viewPosX - mapStartX - padding;
        viewPosY = viewPosY - mapStartY - padding;

        int xRightMax = (int) (mapMidHeight * pointScale);
        int yRightMax = (int) (mapMidWidth * pointScale);
        if (viewPosX > 0 && viewPosY > 0 && viewPosX < xRightMax && viewPosY < yRightMax) {
            // Touch (300, 250) with padding 96, mapStart (100, 50) and pointScale 4 gives offsets
            // (104, 104), which round to cells (26, 26) before relativeOffset.
            int[] touchMapPosition = MapGridParser.relativeOffset(new int[]{Math.round(viewPosX / pointScale), Math.round(viewPosY / pointScale)}, new int[]{mapMidWidth, mapMidHeight});
            int x = touchMapPosition[0];
            int y = touchMapPosition[1];
            // Adding the mid start gives full-grid indices, the same space as robotX and robotY.
            return new float[]{x + mapGrid.getMidStartX(), y + mapGrid.getMidStartY()};
        } else {
            Log.e("TAG", "revertPositionToOrg out of real map postion x=" + viewPosX + " y = " + viewPosY + " xRightMax = " + xRightMax + " yRightMax = " + yRightMax);
            return new float[]{-10000, -10000};
        }
    }


}
