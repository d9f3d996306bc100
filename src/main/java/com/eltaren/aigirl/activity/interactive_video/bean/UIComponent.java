/*
 * Mutable description of a reusable button or panel template. The presenter matches _id against a
 * view's componentModuleId to attach the template, and uses type when preloading: type "1" warms
 * both normalPic and pressedPic, any other non-empty type only normalPic. The picture fields hold
 * paths appended to an image base address.
 */
package com.eltaren.aigirl.activity.interactive_video.bean;

public class UIComponent {
    private String _id;
    private String name;
    private String type;

    private String defaultText;
    private String defaultPosition;
    private String defaultSize;
    private String normalPic;
    private String pressedPic;

    public String getPressedPic() {
        return pressedPic;
    }

    public void setPressedPic(String pressedPic) {
        this.pressedPic = pressedPic;
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDefaultText() {
        return defaultText;
    }

    public void setDefaultText(String defaultText) {
        this.defaultText = defaultText;
    }

    public String getDefaultPosition() {
        return defaultPosition;
    }

    public void setDefaultPosition(String defaultPosition) {
        this.defaultPosition = defaultPosition;
    }

    public String getDefaultSize() {
        return defaultSize;
    }

    public void setDefaultSize(String defaultSize) {
        this.defaultSize = defaultSize;
    }

    public String getNormalPic() {
        return normalPic;
    }

    public void setNormalPic(String normalPic) {
        this.normalPic = normalPic;
    }
}
