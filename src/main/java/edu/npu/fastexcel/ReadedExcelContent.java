/*
 * Holds a sheet's cells as a grid of maxRow rows by maxCol columns, allocated in the constructor
 * with every slot null until written through the returned array.
 */
package edu.npu.fastexcel;

/**
 * 工作表的全部内容(content[行][列]，空单元格为null)
 */
public class ReadedExcelContent {
	private int maxRow;
	private int maxCol;
	private String[][] content;

	public ReadedExcelContent(int maxRow, int maxCol) {
		this.maxRow = maxRow;
		this.maxCol = maxCol;
		this.content = new String[maxRow][maxCol];
	}

	public int getMaxRow() {
		return maxRow;
	}

	public int getMaxCol() {
		return maxCol;
	}

	public String[][] getContent() {
		return content;
	}
}
