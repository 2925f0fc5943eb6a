/*
 * Resolves variable names against a set of named data areas so that expressions can be evaluated
 * over them. get delegates to getAtomData. It first tries the text before the first dot as an area
 * name, then the text up to the second dot, then the whole name as an area. Finally it looks the
 * name up in the set's current, previous and default areas in that order, logging a warning and
 * returning null when nothing matches. The single-data constructor stores that data under the name
 * "temp".
 */
package com.dc.expr;

import com.dc.eai.data.AtomData;
import com.dc.eai.data.CompositeData;
import com.dc.eai.data.CompositeDataSet;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * <p>一个数据区集合中的属性存储类</p>
 * <p>存储的属性达到可以表达式求值</p>
 */

public class CompositeDataExprData implements ExprData {
  private CompositeDataSet set;

  public CompositeDataExprData( CompositeDataSet set ){
    this.set = set;
  }

  public CompositeDataExprData( CompositeData data ){
    this.set = new CompositeDataSet();
    this.set.putData( "temp", data );
  }

  public Object get( String name ){
    return getAtomData( name );
  }

  /**
      根据名称从数据区集合中获取原子数据
   */
  private AtomData getAtomData( String fullName ){
    // A null or empty name returns null without logging a warning.
    if( fullName == null || fullName.equals( "" )){
      return null;
    }
    int idx = fullName.indexOf( "." );
    // For example, "a.b" looks up object "b" in area "a".
    if( idx >= 0 ){
      String subname = fullName.substring( idx + 1 );
      CompositeData data = set.getData( fullName.substring( 0, idx ));
      if( data != null ){
        return data.getObject( fullName.substring( idx + 1 ));
      }else{
        // If area "x" is missing for "x.y.z", this tries area "x.y" with object "z". If the rest
        // has no second dot, indexOf returns -1, the same area name is tried again, and the search
        // falls through to the lookups below.
        String data_name = fullName.substring( 0, idx + subname.indexOf( "." ) + 1 );
        subname = subname.substring( subname.indexOf( "." ) + 1 );
        data = set.getData( data_name );
        if( data != null ){
          return data.getObject( subname );
        }
      }
    }
    //按全名取数据区,取不到则依次在当前、前一个和默认数据区中查找
    CompositeData out = set.getData( fullName );
    // A whole area matching the full name is itself returned as the result.
    if( out != null ){
      return out;
    }
    else{
      AtomData obj;
      //取当前的数据源（当前操作的结果）
      CompositeData currentdata = set.getCurrentData();
      obj = currentdata.getObject( fullName );
      if( obj != null ){
        return obj;
      }

      //如果没在当前数据源中发现,就去前一个数据源找
      CompositeData in_data = set.getPreviousData();
      obj = in_data.getObject( fullName );
      if( obj != null ){
        return obj;
      }

      //再没有就去默认数据源中找
      CompositeData previousdata = set.getDefaultData();
      obj = previousdata.getObject( fullName );
      if( obj != null ){
        return obj;
      }
    }
    if (log.isWarnEnabled())
        log.warn(fullName + "在数据区集合中不存在");
    return null;
  }

  /**
   * Returns the leading prefix of a name. It tries, in order: "default.", "in." and "out." at the
   * start, ".in" and ".out" anywhere, "temp." at the start, and finally the text before the first
   * dot. It returns null when the name has no dot.
   */
  private String splitPrefix( String fullName ){
    String temp = checkToken( fullName, "default", true );
    if( temp == null ){
      temp = checkToken( fullName, "in", true );
    }

    if( temp == null ){
      temp = checkToken( fullName, ".in" );
    }

    if( temp == null ){
      temp = checkToken( fullName, "out", true );
    }

    if( temp == null ){
      temp = checkToken( fullName, ".out" );
    }

    if( temp == null ){
      temp = checkToken( fullName, "temp", true );
    }

    if( temp == null ){
      temp = checkToken( fullName, "" );
    }
    return temp;
  }

  /**
   * With equal set, token+"." must begin the string; otherwise it may appear anywhere. The result
   * runs up to the end of the token, e.g. checkToken("a.out.b", ".out") gives "a.out".
   */
  private String checkToken( String str, String token, boolean equal ){
    int idx = str.indexOf( token +"." );
    if( equal ){
      if( idx == 0 ){
        return str.substring( 0, idx + token.length());
      }
    } else {
      if( idx >= 0 ){
        return str.substring( 0, idx + token.length());
      }
    }
    return null;
  }

  private String checkToken( String str, String token ){
    return checkToken( str, token, false );
  }

  private static final Log log =
      LogFactory.getLog(com.dc.expr.CompositeDataExprData.class);
}
