package com.braridex.member.utils;

/**
 * GalleryFinal 的图片加载器（配置 GalleryFinal 时交给它）；应用不打开 GalleryFinal 的相册，没有图片由它显示，所以它是空的
 */
public class UILImageLoader implements cn.finalteam.galleryfinal.ImageLoader {
}
