/*
 * Settings view fed item strings, a checked flag, an index, a mode that can be read back, and a
 * name.
 */
package com.jalralin.collagemaker.e.listener;

import java.util.List;

public interface SettingsView {

    void setItems(List<String> objects);

    void setChecked(boolean checked);

    void setIndex (int index);

    void setMode(int mode);

    int getMode();

    void setName(String name);

}
