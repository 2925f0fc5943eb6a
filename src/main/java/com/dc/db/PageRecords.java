package com.dc.db;

/**
 * 主要是操作查询结果的接口，提供了一个迭代器，横跨整个结果集，所有的行
 * 该接口必须提供的方法或性质
 * 1.能够获得总的页数
 * 2.能够获得单个页的记录数
 * 3.不需要考虑在首页与尾页的边界问题，当在边界的时候，自动的在首页或尾页的基础上
 * 进行向前或向后的返回当前页。
 */

public interface PageRecords{
	
	/**
	 * 获得每页的记录数
	 */
	public int getPageSize();
/**
	 * 获得总共页的数量
	 */
	public int getTotalPages();
	
	/**
	 * Index of the page currently shown. The hasPrevPage notes imply pages are numbered from 1,
	 * with page 1 having no previous page.
	 */
	public int currentPageIndex();
	/**
	 * 判断当前页是否是首页：
	 * 首页有两种状态：该Tabel就只有一页，全部记录
	 *               当前页是首页
	 */
	public boolean isFirstPage();
	/**
	 * 判断当前的页面是否为尾页：
	 * 尾页也是两种状态同样：当前Table只有一页
	 *                     当前页面是尾页面
	 */
	public boolean isLastPage();
	/**
	 * 判断是否有下一页：
	 * 如果有下一页并且当前的页数小于总页数那么是有下一页的。
	 */
	public boolean hasNextPage();
	
	/**
	 * 判断是否有上一页，这个同样的处理
	 * 首先是有上一页而且，当前页的页数大于1，那么就是有上一页
	 * 
	 */
	public boolean hasPrevPage();
	/**
	 * 获得下一页的内容
	 */
	public DBRecordSet nextPage();
	/**
	 * 获得上一页的内容
	 * @return
	 */
	public DBRecordSet prevPage();
	/**
	 * 直接达到指定页面的内容
	 * @return
	 */
	public DBRecordSet gotoPage(int pageindex);

}
