/*
 * Compiles a vertex and a fragment shader and attaches them to a new GL program in the
 * constructor, leaving linking to the caller. Attribute names are bound to indices in the order
 * bindAttribute first sees them, which must happen before link() because GL applies attribute
 * bindings at link time. After a successful link the shader objects are flagged for deletion and
 * isLinked() turns true; delete() frees whatever ids remain and zeroes them.
 */
package brimeren;

import android.opengl.GLES20;

import com.pribetix.coregraphics.CoreGraphics;

import java.util.ArrayList;
import kotlin.jvm.internal.Intrinsics;

public final class ShaderProgram {
    /**
     * A name's position in this list is the attribute index handed to GL.
     */
    private ArrayList<String> attributeNames;
    private int fragmentShader;
    private boolean linked;
    private int programId;
    private int vertexShader;

    public ShaderProgram(String vShaderString, String fShaderString) {
        Intrinsics.checkParameterIsNotNull(vShaderString, "vShaderString");
        Intrinsics.checkParameterIsNotNull(fShaderString, "fShaderString");
        this.attributeNames = new ArrayList<>();
        initShaders(vShaderString, fShaderString);
    }

    public final boolean isLinked() {
        return this.linked;
    }

    /**
     * A new name gets the next index, so a_Position then a_TexCoord get 0 and 1; a repeated name
     * returns its earlier index without rebinding.
     */
    public final int bindAttribute(String attributeName) {
        Intrinsics.checkParameterIsNotNull(attributeName, "attributeName");
        if (!this.attributeNames.contains(attributeName)) {
            this.attributeNames.add(attributeName);
            int index = this.attributeNames.indexOf(attributeName);
            GLES20.glBindAttribLocation(this.programId, index, attributeName);
            return index;
        }
        return this.attributeNames.indexOf(attributeName);
    }

    /**
     * GL returns -1 when the linked program has no active uniform of that name.
     */
    public final int getUniformLocation(String uniformName) {
        Intrinsics.checkParameterIsNotNull(uniformName, "uniformName");
        return GLES20.glGetUniformLocation(this.programId, uniformName);
    }

    /**
     * Returns the shader id, or 0 after logging and deleting a shader that failed to compile.
     */
    public final int compileShader(String strSource, int shaderType) {
        Intrinsics.checkParameterIsNotNull(strSource, "strSource");
        int[] status = new int[1];
        int shaderId = GLES20.glCreateShader(shaderType);
        GLES20.glShaderSource(shaderId, strSource);
        GLES20.glCompileShader(shaderId);
        // 35713 = GL_COMPILE_STATUS
        GLES20.glGetShaderiv(shaderId, 35713, status, 0);
        if (status[0] == 0) {
            if (CoreGraphics.Companion.isLoggingEnabled()) {
                android.util.Log.d("test", "Compilation\n" + GLES20.glGetShaderInfoLog(shaderId));
            }
            GLES20.glDeleteShader(shaderId);
            return 0;
        }
        return shaderId;
    }

    public final void initShaders(String strVSource, String strFSource) {
        Intrinsics.checkParameterIsNotNull(strVSource, "strVSource");
        Intrinsics.checkParameterIsNotNull(strFSource, "strFSource");
        // 35633 is GL_VERTEX_SHADER and 35632 GL_FRAGMENT_SHADER.
        this.vertexShader = compileShader(strVSource, 35633);
        if (this.vertexShader == 0) {
            if (CoreGraphics.Companion.isLoggingEnabled()) {
                android.util.Log.d("test", "Vertex Shader Failed");
            }
        } else if (CoreGraphics.Companion.isLoggingEnabled()) {
            android.util.Log.d("test", "Vertex Shader Success");
        }
        this.fragmentShader = compileShader(strFSource, 35632);
        if (this.fragmentShader == 0) {
            if (CoreGraphics.Companion.isLoggingEnabled()) {
                android.util.Log.d("test", "Fragment Shader Failed");
            }
        } else if (CoreGraphics.Companion.isLoggingEnabled()) {
            android.util.Log.d("test", "Fragment Shader Success");
        }
        this.programId = GLES20.glCreateProgram();
        GLES20.glAttachShader(this.programId, this.vertexShader);
        GLES20.glAttachShader(this.programId, this.fragmentShader);
    }

    public final boolean link() {
        int[] linkStatus = new int[1];
        GLES20.glLinkProgram(this.programId);
        // 35714 = GL_LINK_STATUS
        GLES20.glGetProgramiv(this.programId, 35714, linkStatus, 0);
        // On failure linked stays false and both shaders stay attached.
        if (linkStatus[0] <= 0) {
            if (CoreGraphics.Companion.isLoggingEnabled()) {
                android.util.Log.d("test", "Linking Failed");
            }
            return false;
        }
        // GL only flags attached shaders here and frees them once the program is deleted.
        GLES20.glDeleteShader(this.vertexShader);
        GLES20.glDeleteShader(this.fragmentShader);
        this.linked = true;
        return true;
    }

    public final void use() {
        // After delete() the id is 0, so nothing is made current.
        if (this.programId != 0) {
            GLES20.glUseProgram(this.programId);
        }
    }

    /**
     * Zeroing each id makes a second call a no-op.
     */
    public final void delete() {
        if (this.vertexShader != 0) {
            GLES20.glDeleteShader(this.vertexShader);
            this.vertexShader = 0;
        }
        if (this.fragmentShader != 0) {
            GLES20.glDeleteShader(this.fragmentShader);
            this.fragmentShader = 0;
        }
        if (this.programId != 0) {
            GLES20.glDeleteProgram(this.programId);
            this.programId = 0;
        }
    }
}
