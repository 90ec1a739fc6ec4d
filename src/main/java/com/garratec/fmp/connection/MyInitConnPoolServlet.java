/*
 * Builds the database connection pools when the container initialises this servlet and destroys
 * all of them when it is taken down, logging the time before and after each step.
 */
package com.garratec.fmp.connection;

import com.garratec.fmp.core.base.FMPContex;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;

public class MyInitConnPoolServlet extends HttpServlet {
  private static final long serialVersionUID = 1L;
  @Override
  public void init()throws ServletException{
      super.init();
      System.out.println("开始初始化数据库连接池信息："+FMPContex.getCurrentTime());
      // FMPContex.sqlSessionFactory must already be set, because a new session from it is handed
      // to the pool manager to read the pool settings.
      ConnectionPoolManager.getInstance().initConnPoolByDB(FMPContex.sqlSessionFactory.openSession());
      System.out.println("结束初始化数据库连接池信息："+FMPContex.getCurrentTime());
  }
  
  public void destroy(){
      System.out.println("开始销毁数据库连接池信息： "+FMPContex.getCurrentTime());
      ConnectionPoolManager.getInstance().destroyAllConnPool();  
      System.out.println("结束销毁数据库连接池信息："+FMPContex.getCurrentTime());
  }
}
