/*
 * Sends ten-byte control packets over UDP to one device address and reads back a short reply. Each
 * yt_cmd call rewrites the shared send buffer, bumps its first byte as a counter and appends an
 * XOR checksum. It then sends the packet and waits briefly for one reply, which it checks before
 * returning that reply's value byte.
 */
package com.evtevia.SdkSeany;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public class DeviceYongtong
{
	private static DeviceYongtong deviceYongtong = null;

	private DatagramSocket m_socket;
	private DatagramPacket m_packetRecv;

	private String m_deviceIp;
	private int m_devicePort;

	private byte[] m_bufferSend =
	{ 0, (byte) 0x92, (byte) 0x09, (byte) 0x01, 0, 0, 0, 0, 0, 0 };
	private byte[] m_bufferRecv = new byte[128];

	public DeviceYongtong()
	{
	}

	/**
	 * Only this constructor opens the socket and sets the receive packet; an instance from the
	 * no-argument constructor has both left null.
	 */
	public DeviceYongtong(String deviceIp, int devicePort)
	{
		m_deviceIp = deviceIp;
		m_devicePort = devicePort;

		m_packetRecv = new DatagramPacket(m_bufferRecv, m_bufferRecv.length);

		SocketInit();
	}

	/**
	 * The address and port take effect only on the first call; later calls return the first
	 * instance unchanged.
	 */
	public static DeviceYongtong getinstance(String deviceIp, int devicePort)
	{
		if (deviceYongtong == null)
		{
			deviceYongtong = new DeviceYongtong(deviceIp, devicePort);
		}
		return deviceYongtong;
	}

	private void SocketInit()
	{
		try
		{
			if (m_socket == null)
			{
				m_socket = new DatagramSocket();
				// The 1 ms timeout makes receive in yt_cmd give up almost at once, so only a reply
				// that is already arriving is read.
				m_socket.setSoTimeout(1);
			}
		}
		catch (IOException e)
		{
			return;
		}
	}

	private void SocketClose()
	{
		try
		{
			if (m_socket != null)
			{
				m_socket.close();
			}
		}
		catch (Exception e)
		{
			return;
		}
	}

	private void SocketSend(byte[] buf, int length)
	{
		try
		{
			InetAddress addr = InetAddress.getByName(m_deviceIp);
			DatagramPacket pkg = new DatagramPacket(buf, length, addr, m_devicePort);
			m_socket.send(pkg);
		}
		catch (IOException e)
		{
			return;
		}
	}

	public int yt_cmd(int mode, int move, int ptzLow, int ptzHigh, int options, int command)
	{
		int i;

		// The counter byte wraps from 127 to -128 on overflow.
		m_bufferSend[0]++;
		m_bufferSend[1] = (byte) 0x92;
		m_bufferSend[2] = (byte) 0x09;
		m_bufferSend[3] = (byte) 0x01;

		m_bufferSend[4] = (byte)mode;
		m_bufferSend[5] = (byte)move;
		m_bufferSend[6] = (byte)ptzLow;	
		m_bufferSend[7] = (byte)ptzHigh;
		m_bufferSend[8] = (byte)options;
		
		if(command == 1)
		{
			// Sets the top bit of byte 8; for example options 0x05 becomes 0x85.
			m_bufferSend[8] = (byte)( 0x80 | m_bufferSend[8] );
		}

		// 校验和: 字节2到字节8异或
		m_bufferSend[9] = (byte)( m_bufferSend[2] ^ m_bufferSend[3] );
		// Example: with mode 1 and every other argument 0, 0x09^0x01 gives 0x08, then ^0x01 gives
		// a checksum of 0x09.
		for ( i=4; i<9; i++ )
		{
			m_bufferSend[9] ^= m_bufferSend[i];
		}
		
		SocketSend(m_bufferSend,10);
		 
		try
		{
			m_socket.receive(m_packetRecv);
		}
		catch (IOException e2)
		{
			// 超时没有回复: 不把上一条回复当作这条的
			return 0;
		}
		// 检查指令是否对??
		if (m_packetRecv.getLength() <= 0)
		{
			return 0;
		}
		if (m_bufferRecv[3] != 0x02)
		{
			return 0;
		}
		byte temp = (byte) (m_bufferRecv[2] ^ m_bufferRecv[3] ^ m_bufferRecv[4]);
		if (temp != m_bufferRecv[5])
		{
			return 0;
		}
		// Byte 4 is sign-extended, so values above 0x7F come back negative, and a real value of 0
		// cannot be told apart from a rejected reply.
		return m_bufferRecv[4];
	}
}
