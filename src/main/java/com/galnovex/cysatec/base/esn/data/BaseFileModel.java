/*
 * Serializable holder for two mutable flags, checked and directory. Both stay false until they are
 * set.
 */
package com.galnovex.cysatec.base.esn.data;

import java.io.Serializable;

public class BaseFileModel implements Serializable {
    private boolean isChecked;
    private boolean isDir;

    public boolean isChecked() {
        return isChecked;
    }

    public void setIsChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public boolean isDir() {
        return isDir;
    }

    public void setIsDir(boolean isDir) {
        this.isDir = isDir;
    }
}
