package com.welterix.tv.shop.utils.custom.round_rectangle;

import android.graphics.Canvas;

/**
 * Interface для выноса в отдельный блок отрисовку радиусов для RelativeLayout
 */
public interface IMetroItemRound {

    /**
     * Функция отрисовки радиусов
     */
    public void drawRadious(Canvas canvas);

    /**
     * Функция получения ссылки на инстанс класса MetroItemRound
     */
    public MetroItemRound getRoundImpl();

    /**
     * Функция получения высоты видовой части
     */
    public int getHeight();

    /**
     * Функция получения ширины видовой части
     */
    public int getWidth();

}
