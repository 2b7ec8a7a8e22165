package brimeren;

import android.graphics.PointF;
import android.opengl.GLES20;

import java.nio.FloatBuffer;
import java.util.LinkedList;

/**
 * One GL program that draws a 2D texture through a vertex and a fragment shader. Without
 * arguments it passes the image through unchanged. Every GL call runs on the thread that holds the
 * context: values set from other threads are queued with runOnDraw and sent at the next draw.
 * <p>
 * Hooks, in the order a draw calls them: onDraw (per-draw uniforms), then the queued tasks, then
 * onPreDraw (extra textures) just before glDrawArrays and onPostDraw just after it.
 */
public class BaseFilter {
    public static final String NO_FILTER_VERTEX_SHADER = "attribute vec4 position;\n" +
            "attribute vec4 inputTextureCoordinate;\n" +
            " \n" +
            "varying vec2 textureCoordinate;\n" +
            " \n" +
            "void main()\n" +
            "{\n" +
            "    gl_Position = position;\n" +
            "    textureCoordinate = inputTextureCoordinate.xy;\n" +
            "}";
    public static final String NO_FILTER_FRAGMENT_SHADER = "varying highp vec2 textureCoordinate;\n" +
            " \n" +
            "uniform sampler2D inputImageTexture;\n" +
            " \n" +
            "void main()\n" +
            "{\n" +
            "     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
            "}";
    /**
     * A texture id that draw() does not bind, for filters that draw only from their own textures.
     */
    public static final int NO_TEXTURE = -1;

    private final LinkedList<Runnable> runOnDraw = new LinkedList<>();
    protected final String name;
    protected String vertexShader;
    /**
     * Read when the program is built, so a subclass may replace it until the first init.
     */
    protected String fragmentShader;
    protected int programId;
    protected int attribPosition;
    protected int attribTextureCoordinate;
    protected int uniformTexture;
    protected int outputWidth;
    protected int outputHeight;
    private boolean initialized;

    public BaseFilter() {
        this("", NO_FILTER_VERTEX_SHADER, NO_FILTER_FRAGMENT_SHADER);
    }

    /**
     * A null shader falls back to the pass-through one, so a subclass may supply only the half it
     * changes.
     */
    public BaseFilter(String name, String vertexShader, String fragmentShader) {
        this.name = name;
        this.vertexShader = vertexShader != null ? vertexShader : NO_FILTER_VERTEX_SHADER;
        this.fragmentShader = fragmentShader != null ? fragmentShader : NO_FILTER_FRAGMENT_SHADER;
    }

    /**
     * Builds the program once; later calls do nothing until destroy.
     */
    public final void ifNeedInit() {
        if (!initialized) {
            init();
        }
    }

    public final void init() {
        onInit();
        initialized = true;
        onInitialized();
    }

    /**
     * Compiles and links the program and looks up the attributes every filter shares. Subclasses
     * look up their own uniforms after calling this.
     */
    protected void onInit() {
        programId = loadProgram(vertexShader, fragmentShader);
        attribPosition = GLES20.glGetAttribLocation(programId, "position");
        uniformTexture = GLES20.glGetUniformLocation(programId, "inputImageTexture");
        attribTextureCoordinate = GLES20.glGetAttribLocation(programId, "inputTextureCoordinate");
    }

    /**
     * Runs once the program exists, for starting uniform values.
     */
    protected void onInitialized() {
    }

    /**
     * Deletes the program. The filter can be drawn again afterwards: the next ifNeedInit builds a
     * new one.
     */
    public final void destroy() {
        initialized = false;
        if (programId != 0) {
            GLES20.glDeleteProgram(programId);
            programId = 0;
        }
        onDestroy();
    }

    protected void onDestroy() {
    }

    public void onOutputSizeChanged(int width, int height) {
        outputWidth = width;
        outputHeight = height;
    }

    /**
     * Draws textureId over the quad given by cubeBuffer with texture coordinates from
     * textureBuffer, both as x,y pairs of a 4-vertex triangle strip.
     */
    public void draw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        GLES20.glUseProgram(programId);
        onDraw();
        runPendingOnDrawTasks();
        if (!initialized) {
            return;
        }

        cubeBuffer.position(0);
        GLES20.glVertexAttribPointer(attribPosition, 2, GLES20.GL_FLOAT, false, 0, cubeBuffer);
        GLES20.glEnableVertexAttribArray(attribPosition);
        textureBuffer.position(0);
        GLES20.glVertexAttribPointer(attribTextureCoordinate, 2, GLES20.GL_FLOAT, false, 0, textureBuffer);
        GLES20.glEnableVertexAttribArray(attribTextureCoordinate);
        if (textureId != NO_TEXTURE) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
            GLES20.glUniform1i(uniformTexture, 0);
        }
        onPreDraw();
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        onPostDraw();
        GLES20.glDisableVertexAttribArray(attribPosition);
        GLES20.glDisableVertexAttribArray(attribTextureCoordinate);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    /**
     * Per-draw hook, run with the program in use and before the queued tasks, so uniform values
     * set here go out with this draw.
     */
    protected void onDraw() {
    }

    /**
     * Runs after the input texture is bound and just before glDrawArrays.
     */
    protected void onPreDraw() {
    }

    protected void onPostDraw() {
    }

    public boolean isInitialized() {
        return initialized;
    }

    public int getOutputWidth() {
        return outputWidth;
    }

    public int getOutputHeight() {
        return outputHeight;
    }

    public int getProgram() {
        return programId;
    }

    protected void runPendingOnDrawTasks() {
        runAll(runOnDraw);
    }

    /**
     * Runs the queued tasks in order, taking each under the queue's lock and running it outside.
     */
    static void runAll(LinkedList<Runnable> queue) {
        while (true) {
            Runnable task;
            synchronized (queue) {
                if (queue.isEmpty()) {
                    return;
                }
                task = queue.removeFirst();
            }
            task.run();
        }
    }

    public void runOnDraw(final Runnable runnable) {
        synchronized (runOnDraw) {
            runOnDraw.addLast(runnable);
        }
    }

    public void setInteger(final int location, final int intValue) {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                GLES20.glUniform1i(location, intValue);
            }
        });
    }

    public void setFloat(final int location, final float floatValue) {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                GLES20.glUniform1f(location, floatValue);
            }
        });
    }

    public void setFloatVec2(final int location, final float[] arrayValue) {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                GLES20.glUniform2fv(location, 1, FloatBuffer.wrap(arrayValue));
            }
        });
    }

    public void setFloatVec3(final int location, final float[] arrayValue) {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                GLES20.glUniform3fv(location, 1, FloatBuffer.wrap(arrayValue));
            }
        });
    }

    public void setFloatVec4(final int location, final float[] arrayValue) {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                GLES20.glUniform4fv(location, 1, FloatBuffer.wrap(arrayValue));
            }
        });
    }

    public void setPoint(final int location, final PointF point) {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                GLES20.glUniform2fv(location, 1, new float[]{point.x, point.y}, 0);
            }
        });
    }

    public void setUniformMatrix4f(final int location, final float[] matrix) {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                GLES20.glUniformMatrix4fv(location, 1, false, matrix, 0);
            }
        });
    }

    /**
     * Returns 0 when either shader fails to compile or the link fails.
     */
    public static int loadProgram(String vertexSource, String fragmentSource) {
        // 35633 = GL_VERTEX_SHADER, 35632 = GL_FRAGMENT_SHADER
        int vertexShader = loadShader(vertexSource, GLES20.GL_VERTEX_SHADER);
        if (vertexShader == 0) {
            return 0;
        }
        int fragmentShader = loadShader(fragmentSource, GLES20.GL_FRAGMENT_SHADER);
        if (fragmentShader == 0) {
            GLES20.glDeleteShader(vertexShader);
            return 0;
        }
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertexShader);
        GLES20.glAttachShader(program, fragmentShader);
        GLES20.glLinkProgram(program);
        int[] link = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, link, 0);
        // The shaders stay attached until the program goes, so deleting them here only marks them.
        GLES20.glDeleteShader(vertexShader);
        GLES20.glDeleteShader(fragmentShader);
        if (link[0] <= 0) {
            GLES20.glDeleteProgram(program);
            return 0;
        }
        return program;
    }

    private static int loadShader(String source, int type) {
        int[] compiled = new int[1];
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
        if (compiled[0] == 0) {
            GLES20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }
}
