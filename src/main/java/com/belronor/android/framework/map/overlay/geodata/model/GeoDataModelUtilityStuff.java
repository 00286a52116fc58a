/*
 * Holds the shared object pools and pixel lengths used by the geo data model drawing code in this
 * package. Each pool is built by InstancesPoolFactory from a size and a delegate, which tells the
 * pool how to create an instance, what to call the pool, and how to wipe an instance back to its
 * empty state. The lengths are given in dip and converted through UnitsConvertor once, when the
 * class is initialised, and the results are kept in static finals.
 */
package com.belronor.android.framework.map.overlay.geodata.model;

import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import com.belronor.android.framework.utils.UnitsConvertor;
import com.belronor.android.framework.utils.instantiation.InstancesPool;
import com.belronor.android.framework.utils.instantiation.InstancesPoolDelegate;
import com.belronor.android.framework.utils.instantiation.InstancesPoolFactory;

import java.util.ArrayList;
import java.util.List;

/*package*/class GeoDataModelUtilityStuff {
    /**
     * These are the sizes passed to the factory for each pool below: 300 for PointF and 20 for
     * each of the other types.
     */
    private static final int POINT_F_INSTANCES_POOL_SIZE = 300;
    private static final int PATH_INSTANCES_POOL_SIZE = 20;
    private static final int PAINT_INSTANCES_POOL_SIZE = 20;
    private static final int RECT_F_INSTANCES_POOL_SIZE = 20;
    private static final int POINT_F_LIST_INSTANCES_POOL_SIZE = 20;

    private static class PointFInstancesPoolDelegateImpl implements InstancesPoolDelegate<PointF> {

        private static final String POOL_NAME = "PointFInstancesPool";

        @Override
        public PointF createInstance() {
            return new PointF();
        }

        @Override
        public String getInstancesPoolName() {
            return POOL_NAME;
        }

        @Override
        public void restoreInstanceInitialState(final PointF instance) {
            // Zeroes both coordinates so that a reused point carries no value over from its last
            // use.
            instance.x = 0.0f;
            instance.y = 0.0f;
        }
    }

    private static class PathInstancesPoolDelegateImpl implements InstancesPoolDelegate<Path> {

        private static final String POOL_NAME = "PathInstancesPool";

        @Override
        public Path createInstance() {
            return new Path();
        }

        @Override
        public String getInstancesPoolName() {
            return POOL_NAME;
        }

        @Override
        public void restoreInstanceInitialState(final Path instance) {
            // rewind clears the path's lines and curves but keeps its internal storage, which
            // suits repeated reuse.
            instance.rewind();
        }
    }

    private static class PaintInstancesPoolDelegateImpl implements InstancesPoolDelegate<Paint> {

        private static final String POOL_NAME = "PaintInstancesPool";

        @Override
        public Paint createInstance() {
            return new Paint();
        }

        @Override
        public String getInstancesPoolName() {
            return POOL_NAME;
        }

        @Override
        public void restoreInstanceInitialState(final Paint instance) {
            // reset returns the paint to its default settings, dropping any color, style or stroke
            // set by a previous user.
            instance.reset();
        }
    }

    private static class RectFInstancesPoolDelegateImpl implements InstancesPoolDelegate<RectF> {

        private static final String POOL_NAME = "RectFInstancesPool";

        @Override
        public RectF createInstance() {
            return new RectF();
        }

        @Override
        public String getInstancesPoolName() {
            return POOL_NAME;
        }

        @Override
        public void restoreInstanceInitialState(final RectF instance) {
            // Setting all four edges to zero leaves an empty rectangle at the origin.
            instance.top = 0.0f;
            instance.left = 0.0f;
            instance.bottom = 0.0f;
            instance.right = 0.0f;
        }
    }

    private static class PointFListInstancesPoolDelegateImpl implements InstancesPoolDelegate<List<PointF>> {

        private static final String POOL_NAME = "PointFListInstancesPool";

        @Override
        public List<PointF> createInstance() {
            return new ArrayList<>();
        }

        @Override
        public String getInstancesPoolName() {
            return POOL_NAME;
        }

        @Override
        public void restoreInstanceInitialState(final List<PointF> instance) {
            // The PointF objects the list held are only removed from it here; this step does not
            // hand them back to POINT_F_INSTANCES_POOL.
            instance.clear();
        }
    }

    /**
     * The constructor is private because the class only holds static members.
     */
    private GeoDataModelUtilityStuff() {
        //do nothing
    }

    /**
     * These pools are static, so every piece of code in the package that draws with them shares
     * the same instances.
     */
    static final InstancesPool<PointF> POINT_F_INSTANCES_POOL = InstancesPoolFactory.createInstancesPool(POINT_F_INSTANCES_POOL_SIZE, new PointFInstancesPoolDelegateImpl());

    static final InstancesPool<Path> PATH_INSTANCES_POOL = InstancesPoolFactory.createInstancesPool(PATH_INSTANCES_POOL_SIZE, new PathInstancesPoolDelegateImpl());

    static final InstancesPool<Paint> PAINT_INSTANCES_POOL = InstancesPoolFactory.createInstancesPool(PAINT_INSTANCES_POOL_SIZE, new PaintInstancesPoolDelegateImpl());

    static final InstancesPool<RectF> RECT_F_INSTANCES_POOL = InstancesPoolFactory.createInstancesPool(RECT_F_INSTANCES_POOL_SIZE, new RectFInstancesPoolDelegateImpl());

    static final InstancesPool<List<PointF>> POINT_F_LIST_INSTANCES_POOL = InstancesPoolFactory.createInstancesPool(POINT_F_LIST_INSTANCES_POOL_SIZE, new PointFListInstancesPoolDelegateImpl());

    /**
     * These values are in pixels after conversion. For example, if the conversion scales by 2 px
     * per dip, the 35 dip token length becomes 70 px.
     */
    static final double DEFAULT_WEATHER_FRONT_ETALON_TOKEN_LENGTH = UnitsConvertor.convertDipToPx(35.0d);
    static final double DEFAULT_WEATHER_FRONT_ADDITIONAL_GEOMETRY_SEGMENT_LENGTH = UnitsConvertor.convertDipToPx(20.0d);

    //trough weather front
    static final float TROUGH_WEATHER_FRONT_FILLED_LINE_SEGMENT_LENGTH = UnitsConvertor.convertDipToPx(28.0d);
    /**
     * The trough front repeats a 28 dip filled piece and a 7 dip gap, giving 35 dip per repeat,
     * the same as the default token length.
     */
    static final float TROUGH_WEATHER_FRONT_TRANSPARENT_SEGMENT_LENGTH = UnitsConvertor.convertDipToPx(7.0d);


    //squal line weather front
    static final float SQUAL_LINE_WEATHER_FRONT_FILLED_LINE_SEGMENT_LENGTH = UnitsConvertor.convertDipToPx(24.5d);
    /**
     * The squal line dashes are 24.5 dip filled and 10.5 dip transparent, which also adds up to 35
     * dip.
     */
    static final float SQUAL_LINE_WEATHER_FRONT_TRANSPARENT_LINE_SEGMENT_LENGTH = UnitsConvertor.convertDipToPx(10.5d);
    /**
     * The dots are 0.7 dip long and separated by 7 dip transparent gaps.
     */
    static final float SQUAL_LINE_WEATHER_FRONT_POINT_LINE_SEGMENT_LENGTH = UnitsConvertor.convertDipToPx(0.7d);
    static final float SQUAL_LINE_WEATHER_FRONT_TRANSPARENT_LINE_BETWEEN_POINTS_SEGMENT_LENGTH = UnitsConvertor.convertDipToPx(7.0d);


}
