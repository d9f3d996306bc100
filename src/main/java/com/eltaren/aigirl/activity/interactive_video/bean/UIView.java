/*
 * One on-screen element of a video group. A show-button event names views by componentId, and the
 * presenter then resolves componentModuleId to a UIComponent and stores it with setUiComponent, so
 * uiComponent stays null until the view is first looked up. All fields except uiComponent are
 * fixed at construction.
 */
package com.eltaren.aigirl.activity.interactive_video.bean;

public class UIView {
    private String componentId;
    private int componentType;
    private String componentModuleId;
    private String text;
    private int operatorType;
    private String eventId;
    private UIComponent uiComponent;

    public UIView(String componentId, int componentType, String componentModuleId, String text, int operatorType, String eventId) {
        this.componentId = componentId;
        this.componentType = componentType;
        this.componentModuleId = componentModuleId;
        this.text = text;
        this.operatorType = operatorType;
        this.eventId = eventId;
    }

    public void setUiComponent(UIComponent uiComponent) {
        this.uiComponent = uiComponent;
    }

    public UIComponent getUiComponent() {
        return uiComponent;
    }

    public String getComponentId() {
        return componentId;
    }

    public int getComponentType() {
        return componentType;
    }

    public String getComponentModuleId() {
        return componentModuleId;
    }

    public String getText() {
        return text;
    }

    public int getOperatorType() {
        return operatorType;
    }

    public String getEventId() {
        return eventId;
    }

}
