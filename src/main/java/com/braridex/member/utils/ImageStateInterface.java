/*
 * Callback carrying a result code, a message and a description, plus image, name and space
 * identifiers.
 */
package com.braridex.member.utils;

public interface ImageStateInterface {
    public void onCallbackInformation(int code, String message, String description,
                                      String image,String imageName,String imageId
                                      ,String spaceId ,String paperBoardId);
}
