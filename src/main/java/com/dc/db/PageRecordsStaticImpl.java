/*
 * Offers the same three-window paging as PageRecordsDynamicImpl, but counts and reads rows through
 * dbSql's static count and query calls for the template id and DBRecord. pageTo loads the windows
 * as a block on construction and on gotoPage. nextPage and prevPage then move them one page at a
 * time, each fetching just one new page. totalPages is fixed when the object is built.
 */
package com.dc.db;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
<p>Basic implementation of the <tt>PageRecords</tt> interface.
*/
public class PageRecordsStaticImpl implements PageRecords {
    private Log log = LogFactory.getLog(PageRecordsStaticImpl.class);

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

    public PageRecordsStaticImpl(String id,  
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

        // Starts at index 0, with no current page and the rows from offset 0 waiting in nextPage.
        pageTo(0);

		int totalRecords = dbSql.countRecordsStatic(id, dbRecord); 

        // Integer ceiling of totalRecords / pageSize: 20 records at pageSize 10 give exactly 2
        // pages, and 21 give 3.
        if ( (totalRecords % pageSize) == 0)
            this.totalPages = totalRecords / pageSize;
        else this.totalPages = (totalRecords / pageSize) + 1 ;
    }


    /**
     * Scales pageIndex by the configured pageSize, not by pSize, so getResults(0, 3 * pageSize)
     * reads three pages from the start.
     */
    private DBRecordSet getResults(int pageIndex,int pSize) {
        return dbSql.queryRecordsStatic(id,dbRecord,pageIndex * this.pageSize, pSize);
    }

    private void pageTo(final int page) {
        index = page;

        DBRecordSet targetResult;

        // get the target result
        if (page < 1) {
           targetResult = getResults(page, pageSize);
        } else if (page < 2) {
           // Page 1 reads two pages from offset 0 and splits them into current and next.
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
           // One page or less came back, so only the page before the target exists.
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
	 * Index 0 and index 1 both count as first.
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

    
    public DBRecordSet nextPage() {
        if (hasNextPage()) {
            index++;
            prevPage = currentPage;
            currentPage = nextPage;

            // The new current page number equals the zero-based index of the page after it, and an
            // empty result ends forward paging.
            nextPage = getResults(index, pageSize);
        }
        return currentPage;
    }

    public DBRecordSet prevPage() {
        if (hasPrevPage()) {
            index--;
            nextPage = currentPage;
            currentPage = prevPage;

            // Stepping back to page 2 or higher refetches the page before it. At page 1 prevPage
            // is empty, so index cannot fall to 0 here.
            if (index > 1) 
               prevPage = getResults(index - 2, pageSize);			
			else
			   prevPage = new DBRecordSet();
        }
        return currentPage;
    }

	 public DBRecordSet gotoPage(int page) { 
	   // The else-if is skipped once page has been raised to 1. So with totalPages 0, a call with
	   // -3 loads page 1 and a call with 5 loads page 0.
	   if (page < 1) page = 1;
	       else if (page > totalPages) page = totalPages;

	   pageTo(page);
	   return currentPage;
	}
}
