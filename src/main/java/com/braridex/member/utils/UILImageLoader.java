package com.braridex.member.utils;

/**
 * GalleryFinal 的图片加载器，图片由 Universal Image Loader 显示（应用已初始化它）
 */
public class UILImageLoader implements cn.finalteam.galleryfinal.ImageLoader {
}
