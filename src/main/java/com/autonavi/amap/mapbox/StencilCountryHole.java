/*
 * Masks out a region of the map with the stencil buffer. draw writes 1 into the stencil where a
 * polygon lies and leaves the test set so later draws pass only outside it. setMapHole parses a
 * flat JSON array of coordinate pairs on BackgroundExecutor and keeps them as LatLngs for
 * getBounds. It also projects them to level-20 pixels, smooths them with PathSmoother and stores
 * them as a float vertex buffer. The buffer, vertex count and ready flag pass between the
 * background parser and the drawing thread under the class lock. setGlShaderManager supplies the
 * shader source and has to be called before drawing.
 */
package com.autonavi.amap.mapbox;

import android.graphics.Color;
import android.graphics.Point;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.text.TextUtils;
import android.util.Log;

import com.amap.api.maps.model.LatLng;
import com.autonavi.amap.mapbox.mapstyle.MapStyleUtils;
import com.autonavi.amap.mapcore.IPoint;
import com.autonavi.amap.mapcore.VirtualEarthProjection;
import com.autonavi.base.amap.api.mapcore.IAMapDelegate;
import com.autonavi.base.amap.mapcore.FileUtil;
import com.autonavi.base.amap.mapcore.MapConfig;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.nio.FloatBuffer;
import java.util.ArrayList;

import org.json.JSONArray;

import unnamed.AssetsReader;
import unnamed.BackgroundExecutor;
import unnamed.BufferUtil;
import unnamed.PathSmoother;
import unnamed.ShaderManager;

public class StencilCountryHole {

    // 具体多边形数据
    float vertices[];

    /**
     * Vertex buffer and its vertex count; the parser replaces both together under the class lock,
     * and drawShape reads them as a pair.
     */
    FloatBuffer mVertexBuffer;
    int vCount = 0;

    /**
     * Subtracted from every projected point when vertices are built and added back by drawShape's
     * translation, so stored vertices are relative to this offset.
     */
    private int POINT_OFFSET_X = 215262455;
    private int POINT_OFFSET_Y = 106922502;

    private ShaderManager glShaderManager;
    private ShaderManager.ProgramShader shader;

    private WeakReference<IAMapDelegate> mapDelegateWeakReference;

    /**
     * Set after each background parse returns, unless destroy ran meanwhile; draw does nothing
     * while it is false.
     */
    private boolean isDataReady = false;

    private boolean isDestroy = false;

    private ArrayList<LatLng> smoothBounds = new ArrayList<>();

    public void setGlShaderManager(ShaderManager glShaderManager, IAMapDelegate map) {
        this.glShaderManager = glShaderManager;
        mapDelegateWeakReference = new WeakReference<>(map);
    }

    /**
     * drawShape repeats this lookup whenever the current shader is null or reports itself invalid.
     */
    private void initShader() {
        if (glShaderManager != null) {
            shader = (ShaderManager.ProgramShader) glShaderManager.getShader(6);
        }
    }

    /**
     * Clears the ready flag first, so draw skips the hole until the new data is in. A parse error
     * inside initVertexData is swallowed and still marks the data ready, so the previous buffer
     * stays in use.
     */
    private void prepareData(final String data) {
        synchronized (StencilCountryHole.class) {
            isDataReady = false;
        }
        BackgroundExecutor.getInstance().execute(

                new Runnable() {
                    @Override
                    public void run() {
                        if (isDestroy) {
                            return;
                        }
                        initVertexDataFromData(data);
                        if (isDestroy) {
                            return;
                        }
                        synchronized (StencilCountryHole.class) {
                            isDataReady = true;
                        }
                    }
                }

        );
    }
    public void draw(MapConfig config) {

        synchronized (StencilCountryHole.class) {
            if (!isDataReady) {
                return;
            }
        }

        if (config == null) {
            return;
        }

        // Clears the whole stencil to 0. The write mask is first set to 0xFF because glClear
        // honours the stencil write mask, and the end of draw leaves it at 0x00.
        GLES20.glClearStencil(0x00);
        GLES20.glStencilMask(0xFF);
        GLES20.glClear(GLES20.GL_STENCIL_BUFFER_BIT);

        GLES20.glFlush();


        // With colour writes off and GL_NEVER, every fragment of the shape fails the test, and
        // GL_REPLACE on failure writes reference value 1 into the stencil. The shape is thus
        // recorded without touching the colour buffer.
        GLES20.glEnable(GLES20.GL_STENCIL_TEST);
        GLES20.glColorMask(false, false, false, false);
        GLES20.glStencilFunc(GLES20.GL_NEVER, 1, 0xFF);
        GLES20.glStencilOp(GLES20.GL_REPLACE, GLES20.GL_KEEP, GLES20.GL_KEEP);

        drawShape(config);

        // Later fragments then pass only where the stencil is not 1, that is, outside the shape.
        // The zero write mask keeps the stencil fixed until something changes it, and the stencil
        // test is left enabled.
        GLES20.glColorMask(true,true,true,true);
        GLES20.glStencilFunc(GLES20.GL_NOTEQUAL, 1, 0xFF);
        GLES20.glStencilMask(0x00);
    }

    float[] mvp = new float[16];
    /**
     * Copies buffer and count under the lock so a concurrent parse cannot pair a new buffer with
     * an old count.
     */
    private void drawShape(MapConfig config) {
        FloatBuffer vertexBuffer;
        int count;
        synchronized (StencilCountryHole.class) {
            vertexBuffer = mVertexBuffer;
            count = vCount;
        }
        if (vertexBuffer == null) {
            return;
        }
        if (shader == null || shader.isInvalid()) {
            initShader();
        }
        int scrollX = 0, scrollY = 0;
        if (config != null) {
            scrollX = (int) config.getSX();
            scrollY = (int) config.getSY();
        }
        for (int i = 0; i < mvp.length; i++) {
            mvp[i] = config.getMvpMatrix()[i];
        }
        // Vertices are stored as pixel minus offset, and translating by offset minus scroll gives
        // pixel minus scroll. Example: pixel x = offset + 100 and scroll x = offset + 40 store 100
        // and draw at 60.
        Matrix.translateM(mvp, 0, -(scrollX - POINT_OFFSET_X), -(scrollY - POINT_OFFSET_Y), 0);


        GLES20.glUseProgram(shader.program);

        GLES20.glUniformMatrix4fv(shader.mvpLocation, 1, false, mvp, 0);

        //将顶点数据传入着色器程序
        GLES20.glVertexAttribPointer(shader.positionLocation, 2, GLES20.GL_FLOAT, false,
                2 * 4, vertexBuffer);
        GLES20.glEnableVertexAttribArray(shader.positionLocation);

        // Red gives the uniform (1, 0, 0, 1), but draw has masked colour writes off while this
        // runs, so only the stencil effect remains.
        int color = Color.RED;

        float colorA = (float)Color.alpha(color) / 255f;
        float colorR = (float)Color.red(color) / 255f;
        float colorG = (float)Color.green(color) / 255f;
        float colorB = (float)Color.blue(color) / 255f;
        float[] colorValues = new float[] {colorR, colorG, colorB, colorA};

        GLES20.glUniform4fv(shader.colorLocation, 1, colorValues, 0);

        // Blending uses premultiplied-alpha factors and stays enabled after this method returns.
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);

        // The count vertices are drawn as separate triangles, each three consecutive vertices
        // forming one.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, count);


    }



    /**
     * Empty input leaves the previous buffer untouched. Errors are swallowed, so bad input keeps
     * the old vertices, though smoothBounds may already be cleared or partly refilled.
     */
    private void initVertexDataFromData(String data){
        if (TextUtils.isEmpty(data)) {
            return;
        }
        try {
            JSONArray dataArray = new JSONArray(data);
            // Values are read as pairs; a trailing odd value is ignored, so 7 values give 3
            // points.
            int size = dataArray.length()/2;
            double longitude, latitude;

            IPoint[] points = new IPoint[size];
            synchronized (this.smoothBounds) {
                smoothBounds.clear();
                for(int i=0; i<size*2; i+=2){
                    if ((i+1) < dataArray.length()) {
                        longitude = Double.valueOf(dataArray.getString(i));
                        latitude = Double.valueOf(dataArray.getString(i+1));
                        LatLng latLng = new LatLng(longitude, latitude);
                        smoothBounds.add(latLng);
                        final Point p = VirtualEarthProjection.latLongToPixels(latLng.latitude, latLng.longitude, 20);
                        // Points are stored in reverse order: with 3 points, pairs 0, 1, 2 go to
                        // slots 2, 1, 0. The smoothed path therefore runs opposite to the input,
                        // while smoothBounds keeps input order.
                        points[(size - 1) - (i / 2)] = new IPoint(p.x-POINT_OFFSET_X, p.y-POINT_OFFSET_Y);
                    }
                }
            }
            // vertices holds x and y for each smoothed point, so vCount is the smoothed point
            // count, not the input count.
            IPoint[] smoothPoints = PathSmoother.smooth(points);
            vertices = new float[smoothPoints.length*2];
            for (int i=0; i<smoothPoints.length; i++) {
                vertices[i*2] = smoothPoints[i].x;
                vertices[i*2+1] = smoothPoints[i].y;
            }

            synchronized (StencilCountryHole.class) {
                // 准备顶点着色器数据
                mVertexBuffer = BufferUtil.makeFloatBuffer(vertices);
                //顶点个数
                vCount = vertices.length/2;
            }
        } catch (Throwable e) {
        }
    }

    private void initVertexData(String path){
        InputStream inputStream = null;
        try {
            if (path.startsWith(MapStyleUtils.PREFIX_ASSETS)) {
                inputStream = AssetsReader.open(path.substring(MapStyleUtils.PREFIX_ASSETS.length()));
            } else if(path.startsWith(MapStyleUtils.PREFIX_FILE)) {
                String filePath = path.substring(MapStyleUtils.PREFIX_FILE.length());
                inputStream = new FileInputStream(filePath);
            }
            if (inputStream == null) {
                return;
            }
            DataInputStream dataInputStream = new DataInputStream(inputStream);
            int length = dataInputStream.readInt();
            vertices = new float[length];
            for (int i=0; i<length; i++) {
                vertices[i] = dataInputStream.readInt();
                Log.d("qyd", "initVertexData vertices [" + i+ "]: "+vertices[i]);
            }
            // 准备顶点着色器数据
            mVertexBuffer = BufferUtil.makeFloatBuffer(vertices);
            //顶点个数
            vCount = vertices.length/2;
            dataInputStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Throwable e) {}
    }

    private void generateVertextByLatlngs() {
        try {
            String filePath = "/mnt/sdcard/amap/point_5km.txt";
            byte[] bytes = FileUtil.readFileContents(filePath);
            String content = new String(bytes);
            String[] latlngArray = content.split("\n");
            IPoint[] points = new IPoint[latlngArray.length];
            for (int i=0; i<latlngArray.length; i++) {
                String[] latlng = latlngArray[i].split(",");
                // 经纬度转屏幕像素
                final Point p = VirtualEarthProjection.latLongToPixels(Double.parseDouble(latlng[0]), Double.parseDouble(latlng[1]), 20);
                points[latlngArray.length-1-i] = new IPoint(p.x-POINT_OFFSET_X, p.y-POINT_OFFSET_Y);
            }


            // 像素点自动转bin文件
            Log.e("amap", "read data size "+latlngArray.length + " path: /mnt/sdcard/amap/point_5km.txt");
            Log.e("amap", "read data [0] "+ points[0].x +" , "+points[0].y );
            points = PathSmoother.smooth(points);
            DataOutputStream out = new DataOutputStream(
                    new FileOutputStream(
                            new File("/mnt/sdcard/amap/china_country_vertices_2_bin.data")));
            final int size = points.length;
            out.writeInt(size*2);
            for(int i=0; i<size; i++) {
                IPoint point = points[i];
                out.writeInt(point.x);
                out.writeInt(point.y);
            }
            Log.e("amap", " write vertext data finish size "+points.length + " path: /mnt/sdcard/amap/china_country_vertices_2_bin.data");
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    /**
     * Only keeps a pending or running parse from marking data ready; if data is already ready,
     * draw keeps using the current buffer.
     */
    public void destroy() {
        isDestroy = true;
    }

    /**
     * Parses in the background; the hole changes on the first draw after that parse finishes.
     */
    public void setMapHole(String data) {
        prepareData(data);
    }

    /**
     * Returns the live list, which the parser clears and refills while locking on the list itself,
     * so readers during a parse should lock on it too.
     */
    public ArrayList<LatLng> getBounds() {
        return smoothBounds;
    }

    private <T> T get(WeakReference<T> ref) {
        return ref == null ? null : ref.get();
    }
}
