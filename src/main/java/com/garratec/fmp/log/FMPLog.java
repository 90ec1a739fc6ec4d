/*
 * Formats messages as a timestamp, a level tag and the message text, and prints each one as a
 * single line on standard error. All three levels share one threshold, FMPContex.fmpLogLevel,
 * which is read on every call: debug prints while it is below 2, printLog below 3 and printErr
 * below 4, so raising the value silences debug first and errors last. Each level is overloaded for
 * String, Object, several primitive types and two array types. Every overload builds the line the
 * same way, so Java overload resolution and StringBuffer.append decide how the message text looks.
 */
package com.garratec.fmp.log;

import com.garratec.fmp.core.base.FMPContex;

/**
 * FMPLog调试/日志/错误信息输出类
 * 
 *  按FMPContex.fmpLogLevel控制输出级别：
 *  小于2时输出Debug信息，小于3时输出Log信息，小于4时输出Err信息。
 *  所有信息均带当前时间输出到System.err。
 *
 */
public class FMPLog {
	/**
	 * 打印Debug信息，字符串
	 * @param msg
	 */
	public static void debug(String msg){
		// Worked levels: fmpLogLevel 0 or 1 prints all three kinds, 2 drops debug, 3 keeps only
		// printErr, and 4 or more prints nothing. The field is read on each call, so a change
		// takes effect on the next message.
		if(FMPContex.fmpLogLevel < 2){
			// A fresh local buffer builds the whole line before anything is printed, so the time,
			// tag and text go out in one println call rather than three separate writes that
			// output from other threads could split.
			StringBuffer msgBf = new StringBuffer();
			// The time is taken when the line is printed, not when the caller produced the
			// message. A null String message appears as the text null.
			msgBf.append(FMPContex.getCurrentTime())
			     .append(" [FMPDebug]::")
			     .append(msg);
			// The tag and the :: separator are followed directly by the message, e.g. <time>
			// [FMPDebug]::loaded, with no extra space.
			System.err.println(msgBf.toString());
		}
			
	}
	/**
	 * 打印Log信息，字符串
	 * @param msg
	 */
	public static void printLog(String msg){
		// printLog is the middle level: at fmpLogLevel 2 it still prints, while the debug
		// overloads stay silent.
		if(FMPContex.fmpLogLevel < 3){
			StringBuffer msgBf = new StringBuffer();
			msgBf.append(FMPContex.getCurrentTime())
			     .append(" [FMPLog]::")
			     .append(msg);
			System.err.println(msgBf.toString());
		}
	}
	/**
	 * 打印Err错误信息，字符串
	 * @param msg
	 */
	public static void printErr(String msg){
		// printErr is the only level still printed at fmpLogLevel 3; only a value of 4 or more
		// hides errors.
		if(FMPContex.fmpLogLevel < 4){
			StringBuffer msgBf = new StringBuffer();
			msgBf.append(FMPContex.getCurrentTime())
				 .append(" [FMPErr]::")
			 	 .append(msg);
			System.err.println(msgBf.toString());
		}
	}
	/**
	 * 打印Debug信息，对象
	 * @param msg
	 */
	public static void debug(Object msg){
		// A String argument binds to the String overload above, so this overload receives other
		// reference types. append(Object) uses String.valueOf, which calls the object's toString
		// or writes null for a null reference.
		if(FMPContex.fmpLogLevel < 2){
			StringBuffer msgBf = new StringBuffer();
			msgBf.append(FMPContex.getCurrentTime())
			     .append(" [FMPDebug]::")
			     .append(msg);
			System.err.println(msgBf.toString());
		}
	}
	/**
	 * 打印Log信息，对象
	 * @param msg
	 */
	public static void printLog(Object msg){
		// Any object without a more specific overload lands here, e.g. an Integer that is passed
		// as an Object rather than an int.
		if(FMPContex.fmpLogLevel < 3){
			StringBuffer msgBf = new StringBuffer();
			msgBf.append(FMPContex.getCurrentTime())
			     .append(" [FMPLog]::")
			     .append(msg);
			System.err.println(msgBf.toString());
		}
	}
	/**
	 * 打印Err错误信息，对象
	 * @param msg
	 */
	public static void printErr(Object msg){
		if(FMPContex.fmpLogLevel < 4){
			StringBuffer msgBf = new StringBuffer();
			msgBf.append(FMPContex.getCurrentTime())
				 .append(" [FMPErr]::")
			 	 .append(msg);
			System.err.println(msgBf.toString());
		}
	}
	/**
	 * 打印Debug信息，整型
	 * @param msg
	 */
	public static void debug(int msg){
		// The int is written in decimal, e.g. -42 gives a line ending in [FMPDebug]::-42, with no
		// padding or grouping.
		if(FMPContex.fmpLogLevel < 2){
			StringBuffer msgBf = new StringBuffer();
			msgBf.append(FMPContex.getCurrentTime())
			     .append(" [FMPDebug]::")
			     .append(msg);
			System.err.println(msgBf.toString());
		}
	}
	/**
	 * 打印Log信息，整型
	 * @param msg
	 */
	public static void printLog(int msg){
		if(FMPContex.fmpLogLevel < 3){
			StringBuffer msgBf = new StringBuffer();
			msgBf.append(FMPContex.getCurrentTime())
			     .append(" [FMPLog]::")
			     .append(msg);
			System.err.println(msgBf.toString());
		}
	}
	/**
	 * 打印Err错误信息，整型
	 * @param msg
	 */
	public static void printErr(int msg){
		if(FMPContex.fmpLogLevel < 4){
			StringBuffer msgBf = new StringBuffer();
			msgBf.append(FMPContex.getCurrentTime())
				 .append(" [FMPErr]::")
			 	 .append(msg);
			System.err.println(msgBf.toString());
		}
	}	
	/**
	 * 打印Debug信息，浮点
	 * @param msg
	 */
	public static void debug(float msg){
		// The float is rendered as Float.toString does, e.g. 0.1f prints 0.1 and 1e10f prints in
		// exponent form as 1.0E10.
		if(FMPContex.fmpLogLevel < 2){
			StringBuffer msgBf = new StringBuffer();
			msgBf.append(FMPContex.getCurrentTime())
			     .append(" [FMPDebug]::")
			     .append(msg);
			System.err.println(msgBf.toString());
		}
	}
	/**
	 * 打印Log信息，浮点
	 * @param msg
	 */
	public static void printLog(float msg){
		if(FMPContex.fmpLogLevel < 3){
			StringBuffer msgBf = new StringBuffer();
			msgBf.append(FMPContex.getCurrentTime())
			     .append(" [FMPLog]::")
			     .append(msg);
			System.err.println(msgBf.toString());
		}
	}
	/**
	 * 打印Err错误信息，浮点
	 * @param msg
	 */
	public static void printErr(float msg){
		if(FMPContex.fmpLogLevel < 4){
			StringBuffer msgBf = new StringBuffer();
			msgBf.append(FMPContex.getCurrentTime())
				 .append(" [FMPErr]::")
			 	 .append(msg);
			System.err.println(msgBf.toString());
		}
	}
	/**
	 * 打印Debug信息，长整型
	 * @param msg
	 */
	public static void debug(long msg){
		// Long values print in full decimal. An int argument picks the int overload instead, which
		// prints the same digits.
		if(FMPContex.fmpLogLevel < 2){
			StringBuffer msgBf = new StringBuffer();
			msgBf.append(FMPContex.getCurrentTime())
			     .append(" [FMPDebug]::")
			     .append(msg);
			System.err.println(msgBf.toString());
		}
	}
	/**
	 * 打印Log信息，长整型
	 * @param msg
	 */
	public static void printLog(long msg){
		if(FMPContex.fmpLogLevel < 3){
			StringBuffer msgBf = new StringBuffer();
			msgBf.append(FMPContex.getCurrentTime())
			     .append(" [FMPLog]::")
			     .append(msg);
			System.err.println(msgBf.toString());
		}
	}
	/**
	 * 打印Err错误信息，长整型
	 * @param msg
	 */
	public static void printErr(long msg){
		if(FMPContex.fmpLogLevel < 4){
			StringBuffer msgBf = new StringBuffer();
			msgBf.append(FMPContex.getCurrentTime())
				 .append(" [FMPErr]::")
			 	 .append(msg);
			System.err.println(msgBf.toString());
		}
	}
	/**
	 * 打印Debug信息，字符型
	 * @param msg
	 */
	public static void debug(char msg){
		// A char is appended as one character, not as its numeric code: 'A' prints A.
		if(FMPContex.fmpLogLevel < 2){
			StringBuffer msgBf = new StringBuffer();
			msgBf.append(FMPContex.getCurrentTime())
			     .append(" [FMPDebug]::")
			     .append(msg);
			System.err.println(msgBf.toString());
		}
	}
	/**
	 * 打印Log信息，字符型
	 * @param msg
	 */
	public static void printLog(char msg){
		if(FMPContex.fmpLogLevel < 3){
			StringBuffer msgBf = new StringBuffer();
			msgBf.append(FMPContex.getCurrentTime())
			     .append(" [FMPLog]::")
			     .append(msg);
			System.err.println(msgBf.toString());
		}
	}
	/**
	 * 打印Err错误信息，字符型
	 * @param msg
	 */
	public static void printErr(char msg){
		if(FMPContex.fmpLogLevel < 4){
			StringBuffer msgBf = new StringBuffer();
			msgBf.append(FMPContex.getCurrentTime())
				 .append(" [FMPErr]::")
			 	 .append(msg);
			System.err.println(msgBf.toString());
		}
	}
	/**
	 * 打印Debug信息，字符数组
	 * @param msg
	 */
	public static void debug(char[] msg){
		// StringBuffer.append(char[]) copies the characters, so {'o','k'} prints ok. A null array
		// makes append throw NullPointerException instead of printing null, but only when the
		// level lets this branch run.
		if(FMPContex.fmpLogLevel < 2){
			StringBuffer msgBf = new StringBuffer();
			msgBf.append(FMPContex.getCurrentTime())
			     .append(" [FMPDebug]::")
			     .append(msg);
			System.err.println(msgBf.toString());
		}
	}
	/**
	 * 打印Log信息，字符数组
	 * @param msg
	 */
	public static void printLog(char[] msg){
		// Same char[] handling at the log level: the characters are printed, and a null array
		// throws when the line is built.
		if(FMPContex.fmpLogLevel < 3){
			StringBuffer msgBf = new StringBuffer();
			msgBf.append(FMPContex.getCurrentTime())
			     .append(" [FMPLog]::")
			     .append(msg);
			System.err.println(msgBf.toString());
		}
	}
	/**
	 * 打印Err错误信息，字符数组
	 * @param msg
	 */
	public static void printErr(char[] msg){
		// Same char[] handling at the error level, which is still active at fmpLogLevel 3.
		if(FMPContex.fmpLogLevel < 4){
			StringBuffer msgBf = new StringBuffer();
			msgBf.append(FMPContex.getCurrentTime())
				 .append(" [FMPErr]::")
			 	 .append(msg);
			System.err.println(msgBf.toString());
		}
	}
	/**
	 * 打印Debug信息，双精度数组
	 * @param msg
	 */
	public static void debug(double[] msg){
		// StringBuffer has no append for double[], so the call resolves to append(Object) and
		// prints String.valueOf of the array reference rather than its element values.
		if(FMPContex.fmpLogLevel < 2){
			StringBuffer msgBf = new StringBuffer();
			msgBf.append(FMPContex.getCurrentTime())
			     .append(" [FMPDebug]::")
			     .append(msg);
			System.err.println(msgBf.toString());
		}
	}
	/**
	 * 打印Log信息，双精度数组
	 * @param msg
	 */
	public static void printLog(double[] msg){
		// As with the debug double[] overload, the array reference's string form is printed, not
		// its numbers.
		if(FMPContex.fmpLogLevel < 3){
			StringBuffer msgBf = new StringBuffer();
			msgBf.append(FMPContex.getCurrentTime())
			     .append(" [FMPLog]::")
			     .append(msg);
			System.err.println(msgBf.toString());
		}
	}
	/**
	 * 打印Err错误信息，双精度数组
	 * @param msg
	 */
	public static void printErr(double[] msg){
		// Again the array reference's string form is printed, here at the error level.
		if(FMPContex.fmpLogLevel < 4){
			StringBuffer msgBf = new StringBuffer();
			msgBf.append(FMPContex.getCurrentTime())
				 .append(" [FMPErr]::")
			 	 .append(msg);
			System.err.println(msgBf.toString());
		}
	}
	/**
	 * 打印Debug信息，布尔值
	 * @param msg
	 */
	public static void debug(boolean msg){
		// Booleans print as the words true or false.
		if(FMPContex.fmpLogLevel < 2){
			StringBuffer msgBf = new StringBuffer();
			msgBf.append(FMPContex.getCurrentTime())
			     .append(" [FMPDebug]::")
			     .append(msg);
			System.err.println(msgBf.toString());
		}
	}
	/**
	 * 打印Log信息，布尔值
	 * @param msg
	 */
	public static void printLog(boolean msg){
		if(FMPContex.fmpLogLevel < 3){
			StringBuffer msgBf = new StringBuffer();
			msgBf.append(FMPContex.getCurrentTime())
			     .append(" [FMPLog]::")
			     .append(msg);
			System.err.println(msgBf.toString());
		}
	}
	/**
	 * 打印Err错误信息，布尔值
	 * @param msg
	 */
	public static void printErr(boolean msg){
		if(FMPContex.fmpLogLevel < 4){
			StringBuffer msgBf = new StringBuffer();
			msgBf.append(FMPContex.getCurrentTime())
				 .append(" [FMPErr]::")
			 	 .append(msg);
			System.err.println(msgBf.toString());
		}
	}
}
