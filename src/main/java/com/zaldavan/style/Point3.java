package com.zaldavan.style;

/** Пара целочисленных координат */
class Point3 implements Attribute2, Cloneable {
	
   Point3(int x, int y) {this.posX=x;this.posY=y;}

   /** Пустое значение? */
   @Override
	public boolean hasNext(){return false;}
 
	/** Скопировать. */
	@Override
	public Attribute2 next(){return (Point3)copy();}
 
	/** Одинаковые координаты? */
	boolean sameAs(Point3 b){return posX==b.posX&&posY==b.posY;}
	 
	/** Координаты, одинаковые с координатами данного свойства, возвращают true*/
	@Override
	public boolean equals(Object obj){
		if (obj==null||getClass()!=obj.getClass()) return false;
		return sameAs((Point3)obj);
	}

	/** Координаты XOR*/
	@Override
	public int hashCode(){return posX^posY;}

	// Связанные свойства
	int getX(){return posX;}
	void setX(int value){posX=value;}

	int getY(){return posY;}
	void setY(int value){posY=value;}

	/** Поля*/
	private int posX;
	private int posY;

	/** Копировать. */
	protected Object copy(){
		try {
			return clone();
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}

}
