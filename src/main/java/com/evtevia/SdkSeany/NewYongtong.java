/*
 * Talks to a device over two local UDP sockets: a control socket bound to 5201 and a video socket
 * bound to 5207, and the same port numbers serve as destinations on the device. The private
 * constructor runs once through getinstance. It opens the control socket, starts that socket's
 * receive thread and sends a VIEW request, then does the same for video. The video thread
 * reassembles fragmented frames and hands each finished frame to the static listener, while the
 * control thread parses a battery level into UserConfig. disConnect closes both sockets, which
 * ends both threads.
 */
package com.evtevia.SdkSeany;

import config.UserConfig;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;

public class NewYongtong {
	private static NewYongtong deviceYongtong = null;



	private DatagramSocket videoSocket;
	private DatagramSocket controlSocket;

	private OutputStream out;
	private InputStream controlinput;
	private BufferedReader in;
	InetAddress carIP;
	int controlPort;
	int videoPort;
	private OutputStream vadioOut;
	private InputStream vadioIn;
	
	private boolean isRec=false;

	


	private byte[] m_bufferRecv = new byte[128];

	/**
	 * Control setup must come first because sent_vadio uses carIP. Each socket must exist before
	 * its receive thread starts, since the thread reads the field.
	 */
	private NewYongtong() {
		controlPort = 5201;
		videoPort = 5207;
		initNet_control();
		receivecontrol();
		sent_View_control();
		initNet_vadio();
		receiveVadio();
		sent_vadio();
	}

	public static NewYongtong getinstance() {
		if (deviceYongtong == null) {
			deviceYongtong = new NewYongtong();
		}
		return deviceYongtong;
	}
	
	/**
	 * Reads bytes 0..3 as a big-endian unsigned int, adding 256 to negative bytes; for example
	 * {0,0,1,2} gives 1*256+2 = 258.
	 */
	private static int hBytesToInt(byte[] bytes) {    
        int addr = 0;    
        for (int i = 0; i < 3; i++)    
        {    
            if (bytes[i] >= 0)   {  
            	addr +=bytes[i];} 
            else    
            {    
                // 负数转换为正数    
            	addr += 256 + bytes[i];    
            }   
            addr = addr * 256;
        }    
        // 最后一个字节不用乘以256    
        if (bytes[3] >= 0)  
        {  
        	addr += bytes[3];} 
        else   
        {    
        	addr += 256 + bytes[3];    
        }    
        return addr;    
    }    


	// 初始化control通信 socket连接
	private void initNet_control(){
		try {
			// If the port cannot be bound, the error is only printed and controlSocket stays null.
			controlSocket=new DatagramSocket(controlPort);
			System.out.println("发送的buffersize"+controlSocket.getSendBufferSize());
			// carIP is the destination for both control and video packets.
			carIP=InetAddress.getByName(UserConfig.CARIP);
		} catch (SocketException e) {
			e.printStackTrace();
		} catch (UnknownHostException e) {
			e.printStackTrace();
		}
		
	}

	// 初始化视频通信 连接
	private void initNet_vadio(){
		try {
			Thread.sleep(500);
			videoSocket= new DatagramSocket(videoPort);//生成视频通信 Socket 端口和控制的不同
			System.out.println("视频连接成功");
		} catch (IOException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	// control 控制
	private byte[] init_control_data(String command) {
		// Copies the command's default-encoding bytes into a zero-filled 20-byte array. The
		// command must be at most 19 bytes, otherwise this throws ArrayIndexOutOfBoundsException,
		// which sent_control does not catch.
		byte[] data = command.getBytes();
		byte[] c= new byte[20];
		for (int i = 0; i < data.length; i++) {
			c[i] = data[i];
		}
		c[data.length] = 0;
		return c;
	}

	// 视频控制流
	private byte[] init_vadio_data() {
		// Nine-byte video request, zero except bytes 3 and 4.
		byte[] vadioHead = new byte[9];
		vadioHead[3] = 0x05;
		vadioHead[4] = 0x01;
		return vadioHead;
	}

	// 接收vadio
	private void receiveVadio() {
		
		 System.out.println("创建接收");
		new Thread(new Runnable() {
			// Holds the fragments of the frame currently being collected; only this thread touches
			// it.
			ArrayList<byte[]> subPackage= new ArrayList<byte[]>();
			@Override
			public void run() {
				System.out.println("开始接收视频数据");

				while (true) {
					// Once more than a second has passed since UserConfig.atime, prints the frame
					// count and resets it.
					if (System.currentTimeMillis()-UserConfig.atime>1000) {
						System.out.println("帧率"+UserConfig.photos);
						UserConfig.photos=0;
						UserConfig.atime=System.currentTimeMillis();
					}
					
					// A fresh 1050-byte buffer for each packet, so longer datagrams are cut to
					// 1050 bytes.
					byte[] data = new byte[1050];
					DatagramPacket dataPackage = new DatagramPacket(data,
							data.length);
					try {	
						System.out.println(UserConfig.index+"数据包接收前");
						videoSocket.receive(dataPackage);
						UserConfig.index+=1;
						System.out.println((UserConfig.index-1)+"数据包接收到了");
					} catch (IOException e) {
						// 断开连接后结束接收
						e.printStackTrace();
						return;
					}
					byte[] c= new byte[dataPackage.getLength()];
					
					System.arraycopy(data, 0, c, 0, c.length);
					// Uses a 3-byte header: byte 0 marks the frame, byte 1 is the fragment count
					// minus one and byte 2 is the fragment index. Shorter packets are skipped.
					if (c.length < 3) {
						continue;
					}

					if (subPackage.size()>0) {
						// 判断是可能是新的一帧
						if (c[0]!=subPackage.get(0)[0]) {
							// Only complete frames are built; for example a byte 1 of 2 needs
							// exactly 3 stored packets. Incomplete frames are dropped by the clear
							// below.
							if (subPackage.size()==1+subPackage.get(0)[1]) {
								// 生成一组图片
								byte[] d=new byte[105000];
								// 重新拼接
								int k=0;
								boolean fits=true;
								// Appends payloads (after the 3-byte header) in index order 0, 1,
								// 2 and so on. A repeated index is appended twice and a missing
								// one is skipped. Frames over 105000 bytes are dropped.
								for (int i = 0; i < subPackage.size() && fits; i++) {
									
										for (int j = 0; j < subPackage.size(); j++) {
											if (subPackage.get(j)[2]==i) {
												int len=subPackage.get(j).length-3;
												if (k+len>d.length) {
													fits=false;
													break;
												}
												System.arraycopy(subPackage.get(j), 3, d, k, len);
												k+=len;
											}
										}
										
									
								}
								
								if (fits) {
									// 裁剪
									
									byte[] a= new byte[k];
									System.arraycopy(d, 0, a, 0, a.length);
									
									UserConfig.photos++;
									
									if (m_listener != null) {
										// Width and height are passed as 0. The listener runs on
										// this receive thread, so a slow listener delays reading.
										m_listener.OnImageReceived(0, 0, a);
									}
								}
							}
							subPackage.clear();
						}
					}
						// The packet that closed the previous frame becomes the first fragment of
						// the new one.
						subPackage.add(c);
				}
				}
		}).start();
	}

	// 发送vadio
	private void sent_vadio() {
		try {
			
			System.out.println("开始发送vadio");
			DatagramPacket dataPackage = new DatagramPacket(
					init_vadio_data(),9,carIP,videoPort);
			videoSocket.send(dataPackage);
			System.out.println("vadio发送成功");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Copies count bytes starting at begin; throws if that range runs past src.
	 */
	private byte[] subBytes(byte[] src, int begin, int count) {
		byte[] bs = new byte[count];
		for (int i = begin; i < begin + count; i++)
			bs[i - begin] = src[i];
		return bs;
	}

	/*
	 * 拼接数组
	 */
	public byte[] copy(byte[] a, byte[] b) {
		byte[] c = new byte[a.length + b.length];
		System.arraycopy(a, 0, c, 0, a.length);
		System.arraycopy(b, 0, c, a.length, b.length);
		return c;
	}

	// 断开网络链接
	public void disConnect() {
		// 先关闭: 接收线程阻塞在 receive 时, disconnect 要等它结束
		controlSocket.close();
		controlSocket.disconnect();

		// Closing makes the video thread's blocked receive throw, and that thread then returns.
		videoSocket.close();
		videoSocket.disconnect();

	}

	// 获取设备信息
	// 接收控制返回信息
	public void receivecontrol() {
		new Thread(new Runnable() {
			byte[] buffer = new byte[100];
			DatagramPacket dataPacket ;
			
			
			@Override
			public void run() {
				try {
						while (true) {
						dataPacket=	new DatagramPacket(buffer, buffer.length);
						controlSocket.receive(dataPacket);

							// Decodes only the received length; the 100-byte buffer cuts longer
							// replies.
							String string = new String(buffer, 0, dataPacket.getLength());
							UserConfig.p(this, "string:"+string);
							try {
								 // If BATLEVEL is absent, indexOf is -1, so this logs characters
								 // 8..9 or throws. Either way the catch below keeps the loop
								 // running.
								 UserConfig.p(this, "substring:"+string.substring(string
										.indexOf("BATLEVEL") + 9, string
										.indexOf("BATLEVEL") + 10)) ;
								if (string.indexOf("BATLEVEL") >= 0) {
									// Reads the one character 9 positions after the start of
									// BATLEVEL, just past the keyword; for example a digit 3 gives
									// battery 80-30 = 50. A non-digit throws and is ignored.
									UserConfig.battery=80-Integer.parseInt(string
											.substring(string.indexOf("BATLEVEL") + 9,
													string.indexOf("BATLEVEL") + 10))*10;
								}
							} catch (Exception e) {
								// 捕获一些电池异常
								
							}
							// Because of this sleep, at most about one control reply is read per
							// second; later ones wait in the socket's receive buffer.
							Thread.sleep(1000);
						}
				} catch (IOException e) {
					e.printStackTrace();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}).start();
		

	}

	// 发送view 到control socket
	public void sent_View_control() {
		try {
			System.out.println("控制指令开始发送view");
			// Ten-byte packet with ASCII VIEW in bytes 0-3 and zeros in bytes 4-7 (byte 7 by array
			// default), then Q in byte 8 and 45 in byte 9.
			byte[] guid=new byte[10];
			for (int i = 0; i <4; i++) {
				guid[i]="VIEW".getBytes()[i];
			}
			for (int i = 4; i < 7; i++) {
				guid[i]=0;
			}
			
			guid[8]="Q".getBytes()[0];
			guid[9]=45;
			DatagramPacket sentPacket = new DatagramPacket(guid, guid.length,carIP,controlPort);
			controlSocket.send(sentPacket);
			System.out.println("控制指令发送成功view");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	// 控制方法 此方法就是所有的控制
	public void sent_control(String command) {
		try {
			// Always sends 20 bytes, so shorter commands go out zero-padded.
			DatagramPacket sentPacket = new DatagramPacket(init_control_data(command), 20,carIP,controlPort);
			controlSocket.send(sentPacket);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Static, and separate from DeviceVideo's own listener even though it uses the same interface.
	 */
	private static DeviceVideo.VideoListener m_listener = null;
	
	public void setVideoListener(DeviceVideo.VideoListener l)
	{
		NewYongtong.m_listener = l;
	}
}
