package AbstractClass;

// 小车工厂: 同一种小车的马达, wifi 连接和摄像头
public abstract class CarFactory
{
	/**
	 * A factory's three parts all talk to the same kind of car.
	 */
	public abstract carMotor creatCarMotor();

	public abstract WIFI creatWifi();

	public abstract Camera creatCamera();
}
