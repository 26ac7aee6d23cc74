/*
 * Driving actions that each car factory implements for its own car.
 */
package AbstractClass;

// 车行动作
public abstract class carMotor
{
	public abstract void go();

	public abstract void back();

	public abstract void left();

	public abstract void right();

	public abstract void turn_left();

	public abstract void turn_right();

	public abstract void stop();
}
