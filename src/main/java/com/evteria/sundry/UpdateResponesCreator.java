/*
 * Reads an UpdateRespones back from a Parcel in the order writeToParcel wrote it: type, des, url,
 * title. Changing the order on either side breaks the other.
 */
package com.evteria.sundry;

import android.os.Parcel;
import android.os.Parcelable;

final class UpdateResponesCreator implements Parcelable.Creator
{
  private static UpdateRespones readFromParcel(Parcel in)
  {
    UpdateRespones respones = new UpdateRespones();
    respones.type = in.readInt();
    respones.des = in.readString();
    respones.url = in.readString();
    respones.title = in.readString();
    return respones;
  }

  @Override
  public final Object createFromParcel(Parcel in)
  {
    return readFromParcel(in);
  }

  @Override
  public final Object[] newArray(int size)
  {
    return new UpdateRespones[size];
  }
}
