/*
 * Holds a room's id, pid, name, type, floor and code as public fields, and lets the object be
 * passed between Android components as a Parcelable or stored through Java serialization.
 */
package com.bravirix.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 房间信息
 */
public class Room implements Parcelable,Serializable {

	/**
	 * Fixes the serialized form's identity, so Room objects serialized earlier can still be read
	 * after compatible field changes.
	 */
	private static final long serialVersionUID = -4353730843689098430L;

	public Room(){}
	/*房间ID*/
	public int id;

	public int pid;
	
	/*房间名*/
	public String name;

	/*房间类型*/
	public String roomType;

	/*楼层*/
	public String roomFloor;

    public String roomCode;

	/**
	 * Reads the fields in exactly the order writeToParcel writes them: two ints, then four
	 * strings. Changing one order without the other shifts every later field.
	 */
	protected Room(Parcel in) {
		id = in.readInt();
		pid = in.readInt();
		name = in.readString();
		roomType = in.readString();
		roomFloor = in.readString();
        roomCode = in.readString();
	}

	/**
	 * Lets Parcel rebuild a Room, or an array of them, from parcel data; the Parcelable contract
	 * requires this public static field named CREATOR.
	 */
	public static final Creator<Room> CREATOR = new Creator<Room>() {
		@Override
		public Room createFromParcel(Parcel in) {
			return new Room(in);
		}

		@Override
		public Room[] newArray(int size) {
			return new Room[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeInt(pid);
		dest.writeString(name);
		dest.writeString(roomType);
		dest.writeString(roomFloor);
        dest.writeString(roomCode);
	}

	@Override
	public String toString() {
		return "Room{" +
				"id=" + id +
				", pid=" + pid +
				", name='" + name + '\'' +
				", roomType='" + roomType + '\'' +
				", roomFllor='" + roomFloor + '\'' +
				'}';
	}
}
