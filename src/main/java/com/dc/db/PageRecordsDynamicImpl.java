/*
 * Pages through the rows that dbSql returns for a template id and DBRecord through its dynamic
 * count and query calls, holding the previous, current and next page. pageTo reads one block of up
 * to three pages and splits it. nextPage and prevPage shift the three windows by one and fetch a
 * single page at the far end. index is 1-based, and 0 means there is no current page yet.
 */
package com.dc.db;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
<p>Basic implementation of the <tt>PageRecords</tt> interface.
<p>Counts the dynamic resultset records, and holds the previous, current and next page, fetching one more page when use next/prev page.
*/
public class PageRecordsDynamicImpl implements PageRecords {
    private static Log log = LogFactory.getLog(PageRecordsDynamicImpl.class);

    private DBSql dbSql;
    private int pageSize;
    private int index;
    private int totalPages; 
    private String id;	//templateid
    private SQLText sqlText;
    private DBRecord dbRecord;

    private DBRecordSet prevPage;
    private DBRecordSet currentPage; 
    private DBRecordSet nextPage;

    public PageRecordsDynamicImpl(String id,  
									DBRecord dbRecord, 
									int pageSize, 
									SQLText sqlText,
                                    DBSql dbSql) {
        this.dbSql = dbSql;
		this.dbRecord = dbRecord;
        this.id = id;
        this.pageSize = pageSize;
        this.sqlText = sqlText;
        this.index = 0;

        // Leaves current empty and puts the first page into nextPage, so the first nextPage() call
        // shows page 1.
        pageTo(0);

		int totalRecords = dbSql.countRecordsDynamic(id, dbRecord); 

        // Rounds up: 25 records at pageSize 10 give 2 + 1 = 3 pages. A pageSize of 0 throws
        // ArithmeticException.
        if ( (totalRecords % pageSize) == 0)
            this.totalPages = totalRecords / pageSize;
        else this.totalPages = (totalRecords / pageSize) + 1 ;
    }


    /**
     * The offset is the zero-based pageIndex times pageSize, while pSize is the number of rows to
     * read.
     */
    private DBRecordSet getResults(int pageIndex,int pSize) {
        return dbSql.queryRecordsDynamic(id,dbRecord,pageIndex * this.pageSize, pSize);
    }

    /**
     * For page 3 with pageSize 10 it reads 30 rows from offset 10: prev gets rows 10-19, current
     * 20-29 and next 30-39. Each is shorter or empty if the data ends.
     */
    private void pageTo(final int page) {
        index = page;

        DBRecordSet targetResult;

        // get the target result
        if (page < 1) {
           targetResult = getResults(page, pageSize);
        } else if (page < 2) {
           targetResult = getResults(page - 1, 2 * pageSize);
        } else {
           targetResult = getResults(page - 2, 3 * pageSize);
        }

        // init prevPage currentPage nextPage
        if (targetResult.size() < 1) {
           prevPage = new DBRecordSet();
           currentPage = new DBRecordSet();
           nextPage = new DBRecordSet();
        } else if (page < 1) {
           prevPage = new DBRecordSet();
           currentPage = new DBRecordSet();
           nextPage = targetResult.subRecordSet(0,targetResult.size());
        } else if (page < 2) {
           if (targetResult.size() <= pageSize) {
              prevPage = new DBRecordSet();
              currentPage = targetResult.subRecordSet(0,targetResult.size());
              nextPage = new DBRecordSet();
           } else {
              prevPage = new DBRecordSet();
              currentPage = targetResult.subRecordSet(0,pageSize);
              nextPage = targetResult.subRecordSet(pageSize,targetResult.size());
           }
        } else {
           if (targetResult.size() <= pageSize) {
              prevPage = targetResult.subRecordSet(0,targetResult.size());
              currentPage = new DBRecordSet();
              nextPage = new DBRecordSet();
           } else if (targetResult.size() <= 2 * pageSize) {
              prevPage = targetResult.subRecordSet(0,pageSize);
              currentPage = targetResult.subRecordSet(pageSize,targetResult.size());
              nextPage = new DBRecordSet();
           } else {
              prevPage = targetResult.subRecordSet(0,pageSize);
              currentPage = targetResult.subRecordSet(pageSize,2 * pageSize);
              nextPage = targetResult.subRecordSet(2 * pageSize,targetResult.size());
           }
        }
    }


	public int getPageSize() {
	   return pageSize;
	}
	public int getTotalPages() {
	   return totalPages;
	}
	public int currentPageIndex() {
	   return index;
	}
	/**
	 * Also true at index 0.
	 */
	public boolean isFirstPage() {
		return index <= 1;
	}
	public boolean isLastPage() {
		return nextPage.size() < 1 ;
	}
	public boolean hasNextPage() {
		return nextPage.size() > 0;
	}
	public boolean hasPrevPage() {
		return prevPage.size() > 0;
	}

    
    /**
     * Without a next page nothing changes. After index++, index is both the 1-based new current
     * page and the zero-based number of the page after it.
     */
    public DBRecordSet nextPage() {
        if (hasNextPage()) {
            index++;
            prevPage = currentPage;
            currentPage = nextPage;

            nextPage = getResults(index, pageSize);
        }
        return currentPage;
    }

    public DBRecordSet prevPage() {
        if (hasPrevPage()) {
            index--;
            nextPage = currentPage;
            currentPage = prevPage;

            // The page before index is zero-based index - 2, and at page 1 there is none.
            if (index > 1) 
               prevPage = getResults(index - 2, pageSize);			
			else
			   prevPage = new DBRecordSet();
        }
        return currentPage;
    }

	 /**
	  * With no records totalPages is 0, so gotoPage(5) becomes page 0 with an empty current page.
	  */
	 public DBRecordSet gotoPage(int page) { 
	   if (page < 1) page = 1;
	       else if (page > totalPages) page = totalPages;

	   pageTo(page);
	   return currentPage;
	}
}
