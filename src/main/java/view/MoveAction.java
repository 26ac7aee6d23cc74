/*
 * Callbacks MySurfaceView makes once each time the joystick direction changes.
 */
package view;

// 单手模式摇杆的动作
public interface MoveAction
{
	void onGo();

	void onBack();

	void onLeft();

	void onRight();

	void onSStop();
}
