/*
 * Talks to the reading server and parses its XML replies. Most public instance methods build a
 * list of name-value pairs, send it through the shared http client by GET or POST to a path under
 * AppUtil.getBaseUrl(), and pass the response text to a private static parser that returns a model
 * object. Every parser starts with parseBaseResponse, which reads the first child of the root
 * "tadu" element as the status block and leaves the pull parser on that block's end tag. Each
 * later block is entered with one nextTag() before its children are read, and the status code
 * decides which blocks are read. Static helpers write and trim cached files, find chapter files,
 * download navigation icons into their stores, rewrite page resource links, run AES, and load a
 * 512-byte key into ApplicationData. Parse and I/O failures are wrapped in ParseException or
 * NetworkException, and most methods rethrow them unchecked through sneakyThrow.
 */
package com.tallatix.android;

import com.RequestEncryption;
import com.tallatix.android.model.PushItem;
import com.tallatix.android.model.PushResponse;
import com.tallatix.android.model.PayResponse;
import com.tallatix.android.model.AccountResponse;
import com.tallatix.android.model.ApiResult;
import com.tallatix.android.model.SubscribeResponse;
import com.tallatix.android.model.NavItem;
import com.tallatix.android.model.ChapterResponse;
import com.tallatix.android.model.UpdateInfo;
import com.tallatix.android.model.AccountInfo;
import com.tallatix.android.model.BookList;
import com.tallatix.android.model.BookUpdateList;
import com.tallatix.android.model.BookDetail;
import com.tallatix.android.model.BookSummary;
import com.tallatix.android.model.BindInfo;
import com.tallatix.android.model.Bookmark;
import com.tallatix.android.model.ChapterContent;
import com.tallatix.android.model.ChapterList;
import com.tallatix.android.model.Chapter;
import com.tallatix.android.model.ChildComment;
import com.tallatix.android.model.CommentList;
import com.tallatix.android.model.CommentPage;
import com.tallatix.android.model.Comment;
import com.tallatix.android.model.FavoriteFolder;
import com.tallatix.android.model.FontInfo;
import com.tallatix.android.model.FontList;
import com.tallatix.android.model.LogoInfo;
import com.tallatix.android.model.PluginInfo;
import com.tallatix.android.model.RewardInfo;
import com.tallatix.android.model.SongItem;
import com.tallatix.android.model.Book;
import com.tallatix.android.common.account.HttpClient;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.db.BookFileStore;
import com.tallatix.android.common.db.BottomIconStore;
import com.tallatix.android.common.db.SongStore;
import com.tallatix.android.common.db.TabDefaults;
import com.tallatix.android.common.exception.ApiException;
import com.tallatix.android.common.exception.ParseException;
import com.tallatix.android.common.exception.NetworkException;
import com.tallatix.android.common.preset.SessionManager;
import com.tallatix.android.common.util.AppPaths;
import com.tallatix.android.common.util.Crypto;
import com.tallatix.android.common.util.AppUtil;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPOutputStream;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * The only instance state is the http client. The parsers and file helpers are static and need no
 * instance, while the request methods do.
 */
public final class ApiService {
	/**
	 * Every request method on this object uses this client. downloadFile builds a new ApiService
	 * on each call, so it uses a separate client.
	 */
	public HttpClient http = new HttpClient();
	public ApiService() {
	}

	/**
	 * 对响应结果中的通用信息部分进行解析，将解析的结果保存到ApiResult对象中。
	 * @param parser XML文档解析器
	 * @return 解析得到的ApiResult对象
	 * @throws ParseException 解析失败时抛出
	 */
	private static ApiResult parseBaseResponse(XmlPullParser parser) throws ParseException {
		ApiResult result = null;
		try {
			// The expected shape is a root "tadu" holding a status element whose leaf children
			// carry the code and message. The first nextTag lands on the root, and require rejects
			// any other root name. The second nextTag enters the status element, so the loop below
			// walks only its children.
			parser.nextTag();
			parser.require(XmlPullParser.START_TAG, null, "tadu");
			parser.nextTag();
	
			result = new ApiResult();
			// Each turn reads one leaf child with nextText, which also moves to that child's end
			// tag. The loop stops on the status element's end tag, which is where every caller
			// resumes. A child with nested elements makes nextText throw, and the catch turns that
			// into a ParseException.
			while (parser.nextTag() != XmlPullParser.END_TAG) {
				parser.require(XmlPullParser.START_TAG, null, null);
				String stagName = parser.getName().trim();
				String stext = new String(parser.nextText().getBytes("utf-8"));
			
				// "code" and "state" fill the same field, so whichever comes last wins. Text that
				// is not a decimal integer, including empty text, makes Integer.valueOf throw and
				// the whole parse fail.
				if (stagName.equals("code") || stagName.equals("state")) {
					result.setCode(Integer.valueOf(stext).intValue());
				} else if (stagName.equals("message")) {
					result.setMessage(stext);
				}
			}
		} catch (Exception e) {
			throw new ParseException(e);
		}
		return result;
	}
	
	/**
	 * Used by endpoints whose reply matters only for its status. Nothing after the status element
	 * is read.
	 */
	public static ApiResult parseBaseResponseText(String response) {
		try {
			try {
				// getBytes uses the platform default charset, and createXmlParser reads with an
				// InputStreamReader on the same default, so the text goes through one charset both
				// ways.
				ByteArrayInputStream is = new ByteArrayInputStream(response.getBytes());
				XmlPullParser parser = ApiService.createXmlParser(is);
				
				return ApiService.parseBaseResponse(parser);
			} catch (Exception e) {
				throw new ParseException(e);
			}
		} catch (Throwable ex) {
			// Rethrows the checked ParseException without a throws clause, so callers see it as
			// unchecked.
			throw sneakyThrow(ex);
		}
	}
	
	/**
	 * Builds a pull parser over the stream using the platform default charset. If the factory
	 * fails, the error is only printed and null is returned. The caller's first parser call then
	 * throws NullPointerException, which the parsers wrap in ParseException.
	 */
	private static XmlPullParser createXmlParser(InputStream is) {
		XmlPullParser parser = null;
		try {
			parser = XmlPullParserFactory.newInstance().newPullParser();
			InputStreamReader reader = new InputStreamReader(is);
			parser.setInput(reader);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return parser;
	}
	
	/**
	 * Parses the reply to a chapter purchase. From the block after the status it keeps only the
	 * recharge link and a tip.
	 */
	private static SubscribeResponse parseChapterSubscribe(String response) {
		try {
			try {
				SubscribeResponse response_ = new SubscribeResponse();
				ByteArrayInputStream is = new ByteArrayInputStream(response.getBytes());
				XmlPullParser parser = ApiService.createXmlParser(is);
				
				ApiResult result = ApiService.parseBaseResponse(parser);
				response_.setStatus(result);
				// For any code but 152 the parser steps into the second block before the loop.
				// With 152 that step is skipped and the loop starts right after the status block,
				// so it ends cleanly only if the root closes there.
				if (152 != result.getCode()) {
					parser.nextTag();
				}
				
				while (parser.nextTag() != XmlPullParser.END_TAG) {
					parser.require(XmlPullParser.START_TAG, null, null);
					String sname = parser.getName();
					String svalue = new String(parser.nextText().getBytes("utf-8")).trim();
				
					if ("rechargeUrl".equals(sname)) {
						// The link goes through AppUtil.formatUrl before it is stored, as in the
						// other subscribe parsers.
						response_.setRechargeUrl(AppUtil.formatUrl(svalue));
					} else if ("tip".equals(sname)) {
						response_.setTip(svalue);
					} 
				}
				
	    		return response_;
			} catch (Exception e) {
				throw new ParseException(e);
			}
		} catch (Throwable ex) {
			throw sneakyThrow(ex);
		}
	}
	
	/**
	 * Same shape as parseChapterSubscribe, except that with code 152 nothing past the status block
	 * is read and the result holds only the status.
	 */
	private static SubscribeResponse parseZoneSubscribe(String response) {
		try {
			try {
				SubscribeResponse response_ = new SubscribeResponse();
				ByteArrayInputStream is = new ByteArrayInputStream(response.getBytes());
				XmlPullParser parser = ApiService.createXmlParser(is);
				
				ApiResult result = ApiService.parseBaseResponse(parser);
				response_.setStatus(result);
				if (152 != result.getCode()) {
					parser.nextTag();
					
					while (parser.nextTag() != XmlPullParser.END_TAG) {
						parser.require(XmlPullParser.START_TAG, null, null);
						String sname = parser.getName();
						String svalue = new String(parser.nextText().getBytes("utf-8")).trim();
					
						if ("rechargeUrl".equals(sname)) {
							response_.setRechargeUrl(AppUtil.formatUrl(svalue));
						} else if ("tip".equals(sname)) {
							response_.setTip(svalue);
						} 
					}
				}
				
	    		return response_;
			} catch (Exception e) {
				throw new ParseException(e);
			}
		} catch (Throwable ex) {
			throw sneakyThrow(ex);
		}
	}
	
	/**
	 * Reads up to three blocks. The status comes first. For any code but 152 a block with the
	 * recharge link and tip follows. For code 100 only, a third block describes the purchased book
	 * and its download.
	 */
	private static SubscribeResponse parseBookSubscribe(String response) {
		try {
			try {
				SubscribeResponse response_ = new SubscribeResponse();
				ByteArrayInputStream is = new ByteArrayInputStream(response.getBytes());
				XmlPullParser parser = ApiService.createXmlParser(is);
				
				ApiResult result = ApiService.parseBaseResponse(parser);
				response_.setStatus(result);
				if (152 != result.getCode()) {
					parser.nextTag();
					
					while (parser.nextTag() != XmlPullParser.END_TAG) {
						parser.require(XmlPullParser.START_TAG, null, null);
						String sname = parser.getName();
						String svalue = new String(parser.nextText().getBytes("utf-8")).trim();
					
						if ("rechargeUrl".equals(sname)) {
							response_.setRechargeUrl(AppUtil.formatUrl(svalue));
						} else if ("tip".equals(sname)) {
							response_.setTip(svalue);
						} 
					}
					
					// The book block is read only for code 100. For any other code setBook is
					// never called.
					if (100 == result.getCode()) {
						Book book = new Book();
						parser.nextTag();
						 
						while (parser.nextTag() != XmlPullParser.END_TAG) {
							parser.require(XmlPullParser.START_TAG, null, null);
							String sname = parser.getName();
							String svalue = new String(parser.nextText().getBytes("utf-8")).trim();
					
							if (sname.equals("bookId")) {
								book.setBookId(svalue);
							} else if (sname.equals("bookName")) {
								book.setBookName(svalue);
							} else if (sname.equals("bookAuthor")) {
								book.setAuthor(svalue);
							} else if (sname.equals("bookTotalSize")) {
								// Empty text is skipped because Integer.parseInt("") throws, which
								// would fail the whole reply. A non-empty, non-numeric value still
								// fails it.
								if(svalue!=null && !"".equals(svalue)){
									book.setTotalSize(Integer.parseInt(svalue));
								}
							} else if (sname.equals("bookChapterTotalNum")) {
								if(svalue!=null && !"".equals(svalue)){
									book.setChapterCount(Integer.parseInt(svalue));
								}
							} else if (sname.equals("bookDetailUrl")) {
	        					book.setDetailUrl(AppUtil.formatUrl(svalue));
							} else if (sname.equals("bookCoverUrl")) {
								book.setCoverUrl(AppUtil.formatUrl(svalue));
							} else if (sname.equals("serial")) {
								// Boolean.valueOf returns true only for "true" in any letter case,
								// so "1" or "yes" set serial to false. Empty text leaves the field
								// untouched.
								try {
									if(svalue!=null && !"".equals(svalue)){
										book.setSerial(Boolean.valueOf(svalue).booleanValue());
									}				
							    } catch (Exception e) {
							    	e.printStackTrace();
							    }
							} else if(sname.equals("musicid")){
								book.setMusicId(svalue);
							} else if (sname.equals("adType1")) {
								book.setAdType1(svalue);
							} else if (sname.equals("adType2")) {
								book.setAdType2(svalue);
							} else if ("downloadURL".equals(sname)) {
								// The download link and size come from the book block but are
								// stored on the response, not on the Book.
								response_.setDownloadUrl(AppUtil.formatUrl(svalue));
							} else if ("downloadSize".equals(sname)) {
								if(svalue!=null && !"".equals(svalue)){
									// A long is used so that sizes above Integer.MAX_VALUE, for
									// example 3000000000, still parse.
									response_.setFileSize(Long.valueOf(svalue).longValue());
								}
							} 
						}
						response_.setBook(book);
					}
				}
				
	    		return response_;
			} catch (Exception e) {
				throw new ParseException(e);
			}
		} catch (Throwable ex) {
			throw sneakyThrow(ex);
		}
	}
	
	/**
	 * Parses a page of comments on a digest: a header block with the total count, then a list
	 * block with one element per comment.
	 */
	private static CommentList parseDigestComments(String response) {
		try {
			try {
				CommentList response_ = new CommentList();
				ByteArrayInputStream is = new ByteArrayInputStream(response.getBytes());
				XmlPullParser parser = ApiService.createXmlParser(is);
				
				ApiResult result = ApiService.parseBaseResponse(parser);
				response_.setResult(result);
				if (100 == result.getCode()) {
					parser.nextTag();
					
					while (parser.nextTag() != XmlPullParser.END_TAG) {
						parser.require(XmlPullParser.START_TAG, null, null);
						String sname = parser.getName();
						String svalue = new String(parser.nextText().getBytes("utf-8"));
					
						// Only the total count is kept, as a string. digestId, startIndex and
						// endIndex are read and dropped so the loop can step past them.
						if (sname.equals("digestCommentTotalNum")) {
							response_.setTotalCount(svalue.trim());
						} else if (sname.equals("digestId")) {
							svalue.trim();
						} else if (sname.equals("startIndex")) {
							svalue.trim();
						} else if (sname.equals("endIndex")) {
							svalue.trim();
						} 
					}
			
					// Moves from the header's end tag onto the list element. Each outer turn
					// enters one comment element, and the inner loop reads that comment's leaf
					// children.
					parser.nextTag();
					List<Comment> comments = new ArrayList<Comment>();
					while (parser.nextTag() != XmlPullParser.END_TAG) {
						Comment comment = new Comment();
					
						parser.require(XmlPullParser.START_TAG, null, null);
						while (parser.nextTag() != XmlPullParser.END_TAG) {
							parser.require(XmlPullParser.START_TAG, null, null);
							String sname = parser.getName();
							String svalue = new String(parser.nextText().getBytes("utf-8"));
					
							if (sname.equals("name")) {
								comment.setName(svalue.trim());
							} else if (sname.equals("time")) {
								comment.setTime(svalue.trim());
							} else if (sname.equalsIgnoreCase("commentText")) {
								comment.setText(svalue.trim());
							} 
						}
						comments.add(comment);
					}
					response_.setComments(comments);
				}
				
	    		return response_;
			} catch (Exception e) {
				throw new ParseException(e);
			}
		} catch (Throwable ex) {
			throw sneakyThrow(ex);
		}
	}
	
	/**
	 * Parses a chapter fetch reply and chooses blocks by status code. Code 100 gives a book block
	 * then a chapter block, 120 gives only the book block, 121 a reward block and 149 an order
	 * link. Any other code yields just the status.
	 */
	private static ChapterResponse parseChapterResponse(String response) {
		try {
			try {
				ChapterResponse response_ = new ChapterResponse();
				ByteArrayInputStream is = new ByteArrayInputStream(response.getBytes());
				XmlPullParser parser = ApiService.createXmlParser(is);
				
				ApiResult result = ApiService.parseBaseResponse(parser);
				response_.setResult(result);
				
				// The book block is read for both 100 and 120. The chapter later copies the book's
				// id, so the book block must come before the chapter block.
				if (result.getCode() == 120 || result.getCode() == 100) {
					Book book = new Book();
					parser.nextTag();
					
					while (parser.nextTag() != XmlPullParser.END_TAG) {
						parser.require(XmlPullParser.START_TAG, null, null);
						String sname = parser.getName();
						String svalue = new String(parser.nextText().getBytes("utf-8")).trim();
					
						if (sname.equals("bookId")) {
							book.setBookId(svalue);
						} else if (sname.equals("bookName")) {
							book.setBookName(svalue);
						} else if (sname.equals("bookAuthor")) {
							book.setAuthor(svalue);
						} else if (sname.equals("bookTotalSize")) {
							if(svalue!=null && !"".equals(svalue)){
								book.setTotalSize(Integer.parseInt(svalue));
							}
						} else if (sname.equals("bookChapterTotalNum")) {
							if(svalue!=null && !"".equals(svalue)){
								book.setChapterCount(Integer.parseInt(svalue));
							}
						} else if (sname.equals("bookDetailUrl")) {
							book.setDetailUrl(AppUtil.formatUrl(svalue));
						} else if (sname.equals("bookCoverUrl")) {
							book.setCoverUrl(AppUtil.formatUrl(svalue));
						} else if (sname.equals("serial")) {
							try {
								if(svalue!=null && !"".equals(svalue)){
									book.setSerial(Boolean.valueOf(svalue).booleanValue());
								}				
						    } catch (Exception e) {
						    	e.printStackTrace();
						    }
						}
						else if(sname.equals("musicid")){
							book.setMusicId(svalue);
						} else if (sname.equals("adType1")) {
							book.setAdType1(svalue);
						} else if (sname.equals("adType2")) {
							book.setAdType2(svalue);
						} 
					}
					response_.setBook(book);
					// Only code 100 carries the chapter block. With 120 the response holds the
					// book but no chapter.
					if(result.getCode() != 120 ){
						ChapterContent chapter = new ChapterContent();
						chapter.setBookId(book.getBookId());
						
						parser.nextTag();
						while (parser.nextTag() != XmlPullParser.END_TAG) {
							parser.require(XmlPullParser.START_TAG, null, null);
							String sname = parser.getName();
							String svalue = new String(parser.nextText().getBytes("utf-8")).trim();
						
							if (sname.equals("chapterId")) {
								chapter.setChapterId(svalue);
							} else if (sname.equals("chapterNum")) {
								// An empty chapter number defaults to 1, so a block with blank
								// chapterNum still yields chapter 1 instead of failing.
								if(svalue!=null && svalue.length()!=0){
									chapter.setChapterNum(Integer.valueOf(svalue));
								}else {
									chapter.setChapterNum(1);
								}
							} else if (sname.equals("chapterName")) {
								chapter.setChapterName(svalue);
							} else if(sname.equals("chapterSize")){
								// A blank size leaves the chapter size at its default. Any other
								// non-numeric value throws and fails the parse.
								if(null==svalue || "".equals(svalue)){
									
								}else{
									chapter.setChapterSize(Integer.valueOf(svalue));
								}
							} else if (sname.equals("chapterAbsoluteOffset")) {
								if(svalue!=null && !"".equals(svalue)){
									chapter.setAbsoluteOffset(Integer.valueOf(svalue.trim()));
								}
							}else if (sname.equals("chapterOffset")) {
								if(svalue!=null && !"".equals(svalue)){
									chapter.setOffset(Integer.valueOf(svalue.trim()));
								}
							} else if (sname.equals("chapterUrl")) {
								chapter.setChapterUrl(AppUtil.formatUrl(svalue));
							} else if (sname.equals("preChapterNum")) {
								// The previous and next chapter numbers are parsed only as a
								// check. A non-numeric value fails the whole reply, but only the
								// ids are stored.
								if(svalue!=null && !"".equals(svalue)){
								Integer.valueOf(svalue.trim());
								}
							} else if (sname.equals("preChapterId")) {
								response_.setPreChapterId(svalue);
							} else if (sname.equals("nextChapterNum")) {
								if(svalue!=null && !"".equals(svalue)){
									Integer.valueOf(svalue.trim()) ;
								}
							} else if (sname.equals("nextChapterId")) {
								response_.setNextChapterId(svalue);
							} else if(sname.equals("chapterPreAdUrl")){
								response_.setPreAdUrl(svalue);
							} else if(sname.equals("chapterEndAdUrl")){
								response_.setEndAdUrl(svalue);
							}else if (sname.equals("adId")) {
								response_.setAdId(svalue);
							}else if(sname.equals("isCleanAd")){
								// Missing or blank text leaves the clean-ad flag unset. Otherwise
								// only "true" in any letter case sets it.
								if(svalue!=null){
									try {	
										if(!"".equals(svalue)){
											response_.setCleanAd(Boolean.valueOf(svalue.trim()).booleanValue());
										}	
					            	} catch (Exception e) {
					                    e.printStackTrace();
					            	}
								}
							}
						}
						response_.setChapter(chapter);
					}
				}else if (result.getCode() == 121) {
					// Code 121 replies carry a reward block in place of the book and chapter.
					RewardInfo rewardInfo = new RewardInfo();
					
					parser.nextTag();
					while (parser.nextTag() != XmlPullParser.END_TAG) {
						parser.require(XmlPullParser.START_TAG, null, null);
						String sname = parser.getName();
						String svalue = new String(parser.nextText().getBytes("utf-8")).trim();
					
						if (sname.equals("title")) {
							rewardInfo.setTitle(svalue);
						} else if (sname.equals("content")) {
							rewardInfo.setContent(svalue);
						} else if (sname.equals("isCopyRight")) {
							try {	
								rewardInfo.setCopyRight(Boolean.valueOf(svalue).booleanValue());
			            	} catch (Exception e) {
			            		e.printStackTrace();
			            	}
						} else if (sname.equals("rewardUrl")) {
							rewardInfo.setRewardUrl(svalue);
						} else if (sname.equals("bookEndAdInfo")) {
							rewardInfo.setBookEndAdInfo(svalue);
						}
					}
					response_.setRewardInfo(rewardInfo);
				} else if (result.getCode() == 149) {
					// Code 149 replies carry an order link. Other children of that block are read
					// and skipped.
					parser.nextTag();
					while (parser.nextTag() != XmlPullParser.END_TAG) {
						parser.require(XmlPullParser.START_TAG, null, null);
						String sname = parser.getName();
						String svalue = new String(parser.nextText().getBytes("utf-8")).trim();
					
						if (sname.equals("orderUrl")) {
							response_.setOrderUrl(svalue);
						}
					}
				}
	    		return response_;
			} catch (Exception e) {
				throw new ParseException(e);
			}
		} catch (Throwable ex) {
			throw sneakyThrow(ex);
		}
	}
	
	/**
	 * Parses a payment request reply. On code 100 it keeps the token and key from the second block
	 * and passes over merchantId.
	 */
	private static PayResponse parsePayResponse(String response) {
		try {
			try {			
				PayResponse response_ = new PayResponse();		
				ByteArrayInputStream is = new ByteArrayInputStream(response.getBytes());
				XmlPullParser parser = ApiService.createXmlParser(is);		
				ApiResult result = ApiService.parseBaseResponse(parser);
				response_.setStatus(result);
				
				if(result.getCode() == 100) {
					parser.nextTag();
					while(parser.nextTag() != XmlPullParser.END_TAG) {
						parser.require(XmlPullParser.START_TAG, null, null);		
						String sname = parser.getName();
						String svalue = new String(parser.nextText().getBytes("utf-8")).trim();
						if (sname.equals("merchantId")) {
							// merchantId is not used
						} else if (sname.equals("token")) {
							response_.setToken(svalue);
						}else if (sname.equals("seckey")) {
							response_.setSecKey(svalue);
						}
					}
				}
				
				return response_;		
			} catch (Exception e) {
				throw new ParseException(e);
			}
		} catch (Throwable ex) {
			throw sneakyThrow(ex);
		}
	}
	
	/**
	 * Reads the status block itself instead of calling parseBaseResponse. It accepts only "code",
	 * not "state", trims the message, and declares ParseException rather than rethrowing it
	 * unchecked.
	 */
	public static PushResponse parsePushResponse(String response) throws ParseException {
		try {
			PushResponse push = new PushResponse();
			ByteArrayInputStream is = new ByteArrayInputStream(response.getBytes());
			XmlPullParser parser = ApiService.createXmlParser(is);
			parser.nextTag();
			parser.require(XmlPullParser.START_TAG, null, "tadu");
			parser.nextTag();
			
			ApiResult result = new ApiResult();
			while (parser.nextTag() != XmlPullParser.END_TAG) {
				parser.require(XmlPullParser.START_TAG, null, null);
				String sname = parser.getName();
				String svalue = new String(parser.nextText().getBytes("utf-8"));
				if (sname.equals("code")) {
					result.setCode(Integer.valueOf(svalue.trim()).intValue());
				} else if (sname.equals("message")) {
					result.setMessage(svalue.trim());
				}
			}
			push.setResult(result);
			
			// On code 100 two more blocks follow: one holding the push interval, then a list whose
			// elements each describe one push message.
			if (result.getCode() == 100) {
				parser.nextTag();
				while (parser.nextTag() != XmlPullParser.END_TAG) {
					parser.require(XmlPullParser.START_TAG, null, null);
					String sname = parser.getName();
					String svalue = new String(parser.nextText().getBytes("utf-8"));
					// An interval element with no text is skipped. Otherwise the trimmed text goes
					// through Long.valueOf, so "3600" gives 3600 and non-numeric text fails the
					// parse.
					if (sname.equals("pushSpaceTime") && svalue.length() > 0) {
						push.setPushInterval(Long.valueOf(svalue.trim()).longValue());
					}
				}
				
				parser.nextTag();
				List<PushItem> messages = new ArrayList<PushItem>();
				while (parser.nextTag() != XmlPullParser.END_TAG) {
					PushItem message = new PushItem();
					parser.require(XmlPullParser.START_TAG, null, null);
					while (parser.nextTag() != XmlPullParser.END_TAG) {
						parser.require(XmlPullParser.START_TAG, null, null);
						String sname = parser.getName();
						String svalue = new String(parser.nextText().getBytes("utf-8"));
						// pushType and pushTime go into PushItem's general key and value fields.
						if (sname.equals("pushType")) {
							message.setKey(svalue.trim());
						} else if (sname.equals("pushTime")) {
							message.setValue(svalue.trim());
						} else if (sname.equals("pushTitle")) {
							message.setTitle(svalue.trim());
						} else if (sname.equals("pushInfo")) {
							message.setInfo(svalue.trim());
						} else if (sname.equals("pushUrl")) {
							message.setUrl(svalue.trim());
						}
					}
					messages.add(message);
				}
				push.setItems(messages);
			}
			
			return push;
		} catch (Exception e) {
			throw new ParseException(e);
		}
	}
	
	/**
	 * Parses the login reply. On code 100 four blocks follow in fixed order: account info, a list
	 * of tab items, a list of plugin tab items, and a plugin block. Each block is entered with its
	 * own nextTag, so a different order on the server would put data into the wrong lists.
	 */
	private static AccountResponse parseLoginResponse(String response) throws ParseException {
		try {
			AccountResponse response_ = new AccountResponse();		
			ByteArrayInputStream is = new ByteArrayInputStream(response.getBytes());
			XmlPullParser parser = ApiService.createXmlParser(is);		
			ApiResult result = ApiService.parseBaseResponse(parser);
			response_.setStatus(result);
			
			if(result.getCode() == 100) {
				parser.nextTag();
				AccountInfo info = new AccountInfo();
				while(parser.nextTag() != XmlPullParser.END_TAG) {
					parser.require(XmlPullParser.START_TAG, null, null);		
					String sname = parser.getName();
					String svalue = new String(parser.nextText().getBytes("utf-8"));
					if (sname.equals("username")) {
						info.setUsername(svalue.trim());
					} else if(sname.equals("nickname")) {
						info.setNickname(svalue.trim());
					} else if(sname.equals("myAccountUrl")) {
						info.setAccountUrl(svalue.trim());
					}
				}
				response_.setAccountInfo(info);
				
				parser.nextTag();
				List<NavItem> pages = new ArrayList<NavItem>();
				while(parser.nextTag() != XmlPullParser.END_TAG) {
					NavItem page = new NavItem();
					
					parser.require(XmlPullParser.START_TAG, null, null);
					while(parser.nextTag() != XmlPullParser.END_TAG) {
						parser.require(XmlPullParser.START_TAG, null, null);		
						String sname = parser.getName();
						String svalue = new String(parser.nextText().getBytes("utf-8"));
						if(sname.equals("title")) {
							page.setTitle(svalue.trim());
						} else if(sname.equals("itemUrl")) {
							page.setItemUrl(svalue.trim());
						} else if(sname.equals("itemBg")){
							page.setIcon(svalue.trim());
						} else if(sname.equals("itemBgH")){
							page.setHighlightIcon(svalue.trim());
						} 
					}
					pages.add(page);
				}
				response_.setTabs(pages);
				
				parser.nextTag();
				List<NavItem> pluginPages = new ArrayList<NavItem>();
				while(parser.nextTag() != XmlPullParser.END_TAG) {
					NavItem page = new NavItem();
					
					parser.require(XmlPullParser.START_TAG, null, null);
					while(parser.nextTag() != XmlPullParser.END_TAG) {
						parser.require(XmlPullParser.START_TAG, null, null);		
						String sname = parser.getName();
						String svalue = new String(parser.nextText().getBytes("utf-8"));
						if(sname.equals("title")) {
							page.setTitle(svalue.trim());
						} else if(sname.equals("itemUrl")) {
							page.setItemUrl(svalue.trim());
						} else if(sname.equals("itemBg")){
							page.setIcon(svalue.trim());
						} else if(sname.equals("itemBgH")){
							page.setHighlightIcon(svalue.trim());
						} 
					}
					pluginPages.add(page);
				}
				response_.setPluginItems(pluginPages);
				
				PluginInfo plugin = new PluginInfo();
				List<SongItem> songs = new ArrayList<SongItem>();
				parser.nextTag();
				// The plugin block mixes one headerInfo element, holding plugin settings, with any
				// number of songSingleInfo elements, each of which becomes a SongItem.
				while(parser.nextTag() != XmlPullParser.END_TAG) {
					parser.require(XmlPullParser.START_TAG, null, null);		
					String sname = parser.getName();
					if(sname.equals("headerInfo")) {
						// After getName the parser still sits on the headerInfo start tag, so this
						// inner loop's nextTag steps straight into its children.
						while(parser.nextTag() != XmlPullParser.END_TAG) {
							parser.require(XmlPullParser.START_TAG, null, null);		
							String titleName = parser.getName();
							String titleValue = new String(parser.nextText().getBytes("utf-8"));
							if(titleName.equals("isOpenPlugin")) {
								try {	
									plugin.setOpenPlugin(Boolean.valueOf(titleValue.trim()).booleanValue());
				                } catch (Exception e) {
				                    e.printStackTrace();
				                }
							} else if(titleName.equals("duoMiPackageSize")){
								plugin.setPackageSize(titleValue.trim());
							} else if(titleName.equals("duoMiDownloadUrl")){
								plugin.setDownloadUrl(titleValue.trim());
							}
						}
					} else if(sname.equals("songSingleInfo")) {
						SongItem song = new SongItem();
						while(parser.nextTag() != XmlPullParser.END_TAG) {
							parser.require(XmlPullParser.START_TAG, null, null);		
							String songName = parser.getName();
							String songValue = new String(parser.nextText().getBytes("utf-8"));
							// songSingleId is stored as the song's channel.
							if(songName.equals("songSingleId")) {
								song.setChannel(songValue.trim());
							} else if(songName.equals("songSingleName")) {
								song.setName(songValue.trim());
							}
						}
						songs.add(song);
					}
				}
				plugin.setSongs(songs);
				response_.setPluginInfo(plugin);
			}
			
			return response_;
		} catch (Exception e) {
			throw new ParseException(e);
		}
	}
	
	/**
	 * Same block layout as parseLoginResponse, plus a password element in the account block and
	 * different icon tag names in both tab lists.
	 */
	private static AccountResponse parseRegisterResponse(String response) throws ParseException {
		try {
			AccountResponse response_ = new AccountResponse();		
			ByteArrayInputStream is = new ByteArrayInputStream(response.getBytes());
			XmlPullParser parser = ApiService.createXmlParser(is);		
			ApiResult result = ApiService.parseBaseResponse(parser);
			response_.setStatus(result);
			
			if(result.getCode() == 100) {
				parser.nextTag();
				AccountInfo info = new AccountInfo();
				while(parser.nextTag() != XmlPullParser.END_TAG) {
					parser.require(XmlPullParser.START_TAG, null, null);		
					String sname = parser.getName();
					String svalue = new String(parser.nextText().getBytes("utf-8"));
					if (sname.equals("username")) {
						info.setUsername(svalue.trim());
					} else if(sname.equals("password")) {
						// A decoding failure is only printed and leaves the password unset. A
						// decoded value shorter than four characters makes substring throw and is
						// handled the same way. For example, a decoded value of ten characters
						// yields its first six.
						try {
							// the decoded value carries the 4-character salt at its end
							String value = new String(Crypto.decode(svalue.trim()), "utf-8");
							info.setPassword(value.substring(0, value.length()-4));
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else if(sname.equals("nickname")) {
						info.setNickname(svalue.trim());
					} else if(sname.equals("myAccountUrl")) {
						info.setAccountUrl(svalue.trim());
					}
				}
				response_.setAccountInfo(info);
				
				parser.nextTag();
				List<NavItem> pages = new ArrayList<NavItem>();
				while(parser.nextTag() != XmlPullParser.END_TAG) {
					NavItem page = new NavItem();
					
					parser.require(XmlPullParser.START_TAG, null, null);
					while(parser.nextTag() != XmlPullParser.END_TAG) {
						parser.require(XmlPullParser.START_TAG, null, null);		
						String sname = parser.getName();
						String svalue = new String(parser.nextText().getBytes("utf-8"));
						if(sname.equals("title")) {
							page.setTitle(svalue.trim());
						} else if(sname.equals("itemUrl")) {
							page.setItemUrl(svalue.trim());
						} else if(sname.equals("itemIcon")){
							page.setIcon(svalue.trim());
						} else if(sname.equals("itemIconH")){
							page.setHighlightIcon(svalue.trim());
						} 
					}
					pages.add(page);
				}
				response_.setTabs(pages);
				
				parser.nextTag();
				List<NavItem> pluginPages = new ArrayList<NavItem>();
				while(parser.nextTag() != XmlPullParser.END_TAG) {
					NavItem page = new NavItem();
					
					parser.require(XmlPullParser.START_TAG, null, null);
					while(parser.nextTag() != XmlPullParser.END_TAG) {
						parser.require(XmlPullParser.START_TAG, null, null);		
						String sname = parser.getName();
						String svalue = new String(parser.nextText().getBytes("utf-8"));
						if(sname.equals("title")) {
							page.setTitle(svalue.trim());
						} else if(sname.equals("itemUrl")) {
							page.setItemUrl(svalue.trim());
						} else if(sname.equals("itemIcon")){
							page.setIcon(svalue.trim());
						} else if(sname.equals("itemIconH")){
							page.setHighlightIcon(svalue.trim());
						} 
					}
					pluginPages.add(page);
				}
				response_.setPluginItems(pluginPages);
				
				PluginInfo plugin = new PluginInfo();
				List<SongItem> songs = new ArrayList<SongItem>();
				parser.nextTag();
				while(parser.nextTag() != XmlPullParser.END_TAG) {
					parser.require(XmlPullParser.START_TAG, null, null);		
					String sname = parser.getName();
					if(sname.equals("headerInfo")) {
						while(parser.nextTag() != XmlPullParser.END_TAG) {
							parser.require(XmlPullParser.START_TAG, null, null);		
							String titleName = parser.getName();
							String titleValue = new String(parser.nextText().getBytes("utf-8"));
							if(titleName.equals("isOpenPlugin")) {
								try {	
									plugin.setOpenPlugin(Boolean.valueOf(titleValue.trim()).booleanValue());
				                } catch (Exception e) {
				                    e.printStackTrace();
				                }
							} else if(titleName.equals("duoMiPackageSize")){
								plugin.setPackageSize(titleValue.trim());
							} else if(titleName.equals("duoMiDownloadUrl")){
								plugin.setDownloadUrl(titleValue.trim());
							}
						}
					} else if(sname.equals("songSingleInfo")) {
						SongItem song = new SongItem();
						while(parser.nextTag() != XmlPullParser.END_TAG) {
							parser.require(XmlPullParser.START_TAG, null, null);		
							String songName = parser.getName();
							String songValue = new String(parser.nextText().getBytes("utf-8"));
							if(songName.equals("songSingleId")) {
								song.setChannel(songValue.trim());
							} else if(songName.equals("songSingleName")) {
								song.setName(songValue.trim());
							}
						}
						songs.add(song);
					}
				}
				plugin.setSongs(songs);
				response_.setPluginInfo(plugin);
			}
			
			return response_;
		} catch (Exception e) {
			throw new ParseException(e);
		}
	}
	
	/**
	 * Parses the splash logo reply. On code 100 it keeps the URL and the start and stop times as
	 * plain strings.
	 */
	private static LogoInfo parseLogoResponse(String response) throws ParseException {
		try {
			LogoInfo logo = new LogoInfo();
			ByteArrayInputStream is = new ByteArrayInputStream(response.getBytes());
			XmlPullParser parser = ApiService.createXmlParser(is);
			
			ApiResult result = ApiService.parseBaseResponse(parser);
			logo.setStatus(result);
			
			// Steps into the second block before the code is checked, so for other codes the
			// parser moves but nothing is read.
			parser.nextTag();
			if (result.getCode() == 100) {
				while (parser.nextTag() != XmlPullParser.END_TAG) {
					parser.require(XmlPullParser.START_TAG, null, null);
					String sname = parser.getName();
					String svalue = new String(parser.nextText().getBytes("utf-8"));
				
					if (sname.equals("logoUrl")) {
						logo.setUrl(svalue.trim());
					} else if (sname.equals("logoStartTime")) {
						logo.setStartTime(svalue.trim());
					} else if (sname.equals("logoStopTime")) {
						logo.setStopTime(svalue.trim());
					} 
				}
			}
			
			return logo;
		} catch (Exception e) {
			throw new ParseException(e);
		}
	}
	
	/**
	 * Parses the app update reply. On code 100 it keeps the description, download link and force
	 * flag. Tag names such as updateMesssage are matched exactly as written.
	 */
	private static UpdateInfo parseUpdateResponse(String response) throws ParseException {
		try {
			UpdateInfo update = new UpdateInfo();
			ByteArrayInputStream is = new ByteArrayInputStream(response.getBytes());
			XmlPullParser parser = ApiService.createXmlParser(is);
			
			ApiResult result = ApiService.parseBaseResponse(parser);
			update.setResult(result);
			
			parser.nextTag();
			if (result.getCode() == 100) {
				while (parser.nextTag() != XmlPullParser.END_TAG) {
					parser.require(XmlPullParser.START_TAG, null, null);
					String sname = parser.getName();
					String svalue = new String(parser.nextText().getBytes("utf-8"));
				
					if (sname.equals("updateMesssage")) {
						update.setDescription(svalue.trim());
					} else if (sname.equals("downloadUrl")) {
						update.setDownloadUrl(svalue.trim());
					}  else if (sname.equals("isForceUpdate")) {
						try {	
							update.setForce(Boolean.valueOf(svalue.trim()).booleanValue());
			            } catch (Exception e) {
			                e.printStackTrace();
			            }
					}
				}
			}
			
			return update;
		} catch (Exception e) {
			throw new ParseException(e);
		}
	}
	
	/**
	 * Parses the restore reply. On code 100 a wrapper element follows the status and holds four
	 * lists in fixed order: favourite books, shelf books with reading positions, favourite
	 * folders, and bookmarks.
	 */
	private static BookList parseRestoreResponse(String response) throws ParseException {
		try {
			BookList restored = new BookList();
			ByteArrayInputStream is = new ByteArrayInputStream(response.getBytes());
			XmlPullParser parser = ApiService.createXmlParser(is);
			
			ApiResult result = ApiService.parseBaseResponse(parser);
			restored.setResult(result);
			
			if (result.getCode() == 100) {
				// The first nextTag enters the wrapper and the second lands on the first list
				// element. Each later list is reached by one nextTag from the previous list's end
				// tag.
				parser.nextTag();
				
				List<BookSummary> booklist = new ArrayList<BookSummary>();
				parser.nextTag();
				parser.require(XmlPullParser.START_TAG, null, null);
				while (parser.nextTag() != XmlPullParser.END_TAG) {
					BookSummary favoriteBook = new BookSummary();
					parser.require(XmlPullParser.START_TAG, null, null);
					while (parser.nextTag() != XmlPullParser.END_TAG) {
						parser.require(XmlPullParser.START_TAG, null, null);
						
						String sname = parser.getName();
						String svalue = new String(parser.nextText().getBytes("utf-8"));
						
						if (sname.equals("bookId")) {
							favoriteBook.setBookId(svalue.trim());
						} else if (sname.equals("bookName")) {
							favoriteBook.setBookName(svalue.trim());
						} else if (sname.equals("bookAuthor")) {
							favoriteBook.setBookAuthor(svalue.trim());
						} else if (sname.equals("bookCoverUrl")) {
		        			favoriteBook.setCoverUrl(AppUtil.formatUrl(svalue));
						} else if (sname.equals("bookCoverPageUrl")) {
							favoriteBook.setCoverPageUrl(AppUtil.formatUrl(svalue));
						} else if (sname.equals("bookStatus")) {
	        				try {	
	        					favoriteBook.setBookStatus(Boolean.valueOf(svalue.trim()).booleanValue());
	                        } catch (Exception e) {
	                        	e.printStackTrace();
	                        }
						} else if (sname.equals("isSerial")) {
	        				try {	
	        					favoriteBook.setSerial(Boolean.valueOf(svalue.trim()).booleanValue());
	        				} catch (Exception e) {
	        					e.printStackTrace();
	        				}
	        			} else if (sname.equals("time")) {
	        				// The time must be a whole number. Non-numeric text fails the entire
	        				// restore, whereas problems in the boolean fields are only printed.
	        				favoriteBook.setTime(Long.valueOf(svalue.trim()).longValue());
	        			} else if (sname.equals("folderId")) {
	        				favoriteBook.setFolderId(svalue.trim());
	        			} 
					}
					booklist.add(favoriteBook);
				} 
				restored.setFavoriteBooks(booklist);
				
				List<BookDetail> recentbooklist = new ArrayList<BookDetail>();
				parser.nextTag();
				parser.require(XmlPullParser.START_TAG, null, null);
				while (parser.nextTag() != XmlPullParser.END_TAG) {
					BookDetail bookDetail = new BookDetail();
					
					parser.require(XmlPullParser.START_TAG, null, null);
					while (parser.nextTag() != XmlPullParser.END_TAG) {
						parser.require(XmlPullParser.START_TAG, null, null);
						
						String sname = parser.getName();
						String svalue = new String(parser.nextText().getBytes("utf-8"));
					
						if (sname.equals("bookId")) {
							bookDetail.setBookId(svalue.trim());
						} else if (sname.equals("bookName")) {
							bookDetail.setBookName(svalue.trim());
						} else if (sname.equals("bookAuthor")) {
							bookDetail.setAuthor(svalue.trim());
						} else if (sname.equals("bookStatus")) {
							try {	
								bookDetail.setBookStatus(Boolean.valueOf(svalue.trim()).booleanValue());
	                        } catch (Exception e) {
	                        	e.printStackTrace();
	                        }
						}  else if (sname.equals("chapterName")) {
							// Position fields are set on the chapter object held by the
							// BookDetail, reached through getChapter(), not on the BookDetail
							// itself.
							bookDetail.getChapter().setChapterName(svalue.trim()); 
						} else if (sname.equals("chapterId")) {
							//章节ID
							String chapterId = svalue.trim();
							// Empty text sets the number to 1. Otherwise the text must parse as an
							// integer or the restore fails.
							if(chapterId != null && chapterId.length() != 0) {
								bookDetail.getChapter().setChapterNum(Integer.valueOf(chapterId));
							}
							else {
								bookDetail.getChapter().setChapterNum(1);
							}
							
						} else if (sname.equals("chapterNum")) {
							//章节号
							bookDetail.getChapter().setChapterId(svalue.trim());
						}  else if (sname.equals("bookCoverUrl")) {
							bookDetail.setCoverUrl(AppUtil.formatUrl(svalue));
						} else if (sname.equals("bookCoverPageUrl")) {
							bookDetail.setCoverPageUrl(AppUtil.formatUrl(svalue));
						} else if (sname.equals("lineText")) {
		    				bookDetail.setLineText(svalue.trim());
						} else if (sname.equals("isSerial")) {
	        				try {	
	        					bookDetail.setSerial(Boolean.valueOf(svalue.trim()).booleanValue());
	                        } catch (Exception e) {
	                        	e.printStackTrace();
	                        }
						} else if (sname.equals("time")) {
							bookDetail.setTime(svalue.trim());
						} else if (sname.equals("offset")) {
							bookDetail.getChapter().setOffset(Integer.valueOf(svalue.trim()));
						} else if (sname.equals("bookTotalSize")) {
							bookDetail.setTotalSize(Integer.valueOf(svalue.trim()));
						} else if (sname.equals("chapterTotalSize")) {
							bookDetail.setChapterTotalSize(Integer.valueOf(svalue.trim()));
						}
					}
					recentbooklist.add(bookDetail);
				} 
				restored.setShelfBooks(recentbooklist);
				
				List<FavoriteFolder> folderlist = new ArrayList<FavoriteFolder>();
				parser.nextTag();
				parser.require(XmlPullParser.START_TAG, null, null);
				while (parser.nextTag() != XmlPullParser.END_TAG) {
					FavoriteFolder folder = new FavoriteFolder();
					parser.require(XmlPullParser.START_TAG, null, null);
					while (parser.nextTag() != XmlPullParser.END_TAG) {
						parser.require(XmlPullParser.START_TAG, null, null);
						String sname = parser.getName();
						String svalue = new String(parser.nextText().getBytes("utf-8"));
						
						if (sname.equals("folderId")) {
							// Folder ids must be integers. Any other text fails the restore.
							folder.setId(Integer.valueOf(svalue.trim()));
						} else if (sname.equals("folderName")) {
							folder.setName(svalue.trim());
						} 
					}
					folderlist.add(folder);
				} 
				restored.setFolders(folderlist);
				
				List<Bookmark> bookmarklist = new ArrayList<Bookmark>();
				// Bookmarks are parsed in their own try, so a failure here keeps the three lists
				// already read. Bookmarks finished before the failure stay in the list, and the
				// one in progress is dropped.
				try {
					parser.nextTag();
					parser.require(XmlPullParser.START_TAG, null, null);
					while (parser.nextTag() != XmlPullParser.END_TAG) {
						Bookmark markinfo = new Bookmark();
						parser.require(XmlPullParser.START_TAG, null, null);
						while (parser.nextTag() != XmlPullParser.END_TAG) {
							parser.require(XmlPullParser.START_TAG, null, null);
							
							String sname = parser.getName();
							String svalue = new String(parser.nextText().getBytes("utf-8"));
							
							if (sname.equals("bookId")) {
								markinfo.setBookId(svalue.trim());
							} else if (sname.equals("chapterId")) {
								markinfo.setChapterId(Integer.valueOf(svalue.trim()).intValue());
							} else if (sname.equals("chapterNum")) {
								markinfo.setChapterNum(svalue.trim());
							} else if (sname.equals("chapterName")) {
								markinfo.setChapterName(svalue.trim());
							} else if (sname.equals("lineText")) {
								markinfo.setLineText(svalue.trim());
							} else if (sname.equals("offset")) {
								markinfo.setOffset(Integer.valueOf(svalue.trim()).intValue());
							} else if (sname.equals("time")) {
								markinfo.setTime(svalue.trim());
							} 
						}
						bookmarklist.add(markinfo);
					} 
				} catch(Exception e) {
					e.printStackTrace();
				}
				restored.setBookmarks(bookmarklist);
				
			}
			
			return restored;
		} catch (Exception e) {
			throw new ParseException(e);
		}
	}
	
	/**
	 * Parses a reply built around a binding flag and a bind link. changePassword also uses it. The
	 * content element is read and dropped.
	 */
	private static BindInfo parseBindResponse(String response) throws ParseException {
		try {
			BindInfo bind = new BindInfo();
			ByteArrayInputStream is = new ByteArrayInputStream(response.getBytes());
			XmlPullParser parser = ApiService.createXmlParser(is);

			ApiResult result = ApiService.parseBaseResponse(parser);
			bind.setStatus(result);
			
			if (result.getCode() == 100) {
				parser.nextTag();
				while (parser.nextTag() != XmlPullParser.END_TAG) {
					parser.require(XmlPullParser.START_TAG, null, null);
					String sname = parser.getName();
					String svalue = new String(parser.nextText().getBytes("utf-8"));
				
					if (sname.equals("isBinding")) {	
						try {	
							bind.setBinding(Boolean.valueOf(svalue.trim()));
		                } catch (Exception e) {
		                    e.printStackTrace();
		                }
					} else if(sname.equals("content")) {
						svalue.trim();
					} else if (sname.equals("bindUrl")) {
						bind.setBindUrl(svalue.trim());
					}  
				}
			} 
			
			return bind;
		} catch (Exception e) {
			throw new ParseException(e);
		}
	}
	
	/**
	 * Reads only the first child of the block after the status, with no loop, so the detail link
	 * is found only when bookDetailURL is that first child. For any code but 100 the Book holds
	 * only the status.
	 */
	private static Book parseBookCoverResponse(String response) {
		try {
			try {
				Book book = new Book();
				ByteArrayInputStream is = new ByteArrayInputStream(response.getBytes());
				XmlPullParser parser = ApiService.createXmlParser(is);
				
				ApiResult result = ApiService.parseBaseResponse(parser);
				book.setResult(result);
				if (result.getCode() != 100) {
					return book;
				}
				
				parser.nextTag();
				parser.require(XmlPullParser.START_TAG, null, null);
				String sname = parser.getName();
				String svalue = new String(parser.nextText().getBytes("utf-8"));
				if ("bookDetailURL".equals(sname)) {
					book.setDetailUrl(svalue);
				}
				
				return book;
			} catch (Exception e) {
				throw new ParseException(e);
			}
		} catch (Throwable ex) {
			throw sneakyThrow(ex);
		}
	}
	
	/**
	 * Parses the add-favourite reply into a Book. For codes other than 100 only the status is set.
	 */
	private static Book parseFavoriteResponse(String response) {
		try {
			try {
				Book book = new Book();
				ByteArrayInputStream is = new ByteArrayInputStream(response.getBytes());
				XmlPullParser parser = ApiService.createXmlParser(is);
				
				ApiResult result = ApiService.parseBaseResponse(parser);
				book.setResult(result);
				if (result.getCode() != 100) {
					return book;
				}
				
				parser.nextTag();
				// require fails when the block is missing, so a code-100 reply with nothing after
				// the status becomes a ParseException.
				parser.require(XmlPullParser.START_TAG, null, null);
				while (parser.nextTag() != XmlPullParser.END_TAG) {
					parser.require(XmlPullParser.START_TAG, null, null);
					String sname = parser.getName();
					String svalue = new String(parser.nextText().getBytes("utf-8"));
					if (sname.equals("bookId")) {
						book.setBookId(svalue.trim());
					} else if (sname.equals("bookName")) {
						book.setBookName(svalue.trim());
					} else if (sname.equals("bookAuthor")) {
						book.setAuthor(svalue.trim());
					} else if (sname.equals("bookTotalSize")) {
						// There is no blank check here: an empty or non-numeric size or chapter
						// count fails the whole parse. parseBookSubscribe and parseChapterResponse
						// skip blank values instead.
						book.setTotalSize(Integer.parseInt(svalue.trim()));
					} else if (sname.equals("bookChapterTotalNum")) {
						book.setChapterCount(Integer.parseInt(svalue.trim()));
					} else if (sname.equals("bookDetailUrl")) {
						book.setDetailUrl(AppUtil.formatUrl(svalue));
					} else if (sname.equals("bookCoverUrl")) {
						book.setCoverUrl(AppUtil.formatUrl(svalue));
					} else if (sname.equals("serial")) {
						try {
							boolean isSerial = Boolean.valueOf(svalue.trim()).booleanValue();
							book.setSerial(isSerial);
					    } catch (Exception e) {
					    	e.printStackTrace();
					    }
					}
				}
				
				return book;
			} catch (Exception e) {
				throw new ParseException(e);
			}
		} catch (Throwable ex) {
			throw sneakyThrow(ex);
		}
	}
	
	/**
	 * Parses the shelf update check. On code 100 a list block follows, and each of its elements
	 * becomes one Book.
	 */
	private static BookUpdateList parseBookUpdateResponse(String response) {
		try {
			try {
				BookUpdateList updates = new BookUpdateList();
				ByteArrayInputStream is = new ByteArrayInputStream(response.getBytes());
				XmlPullParser parser = ApiService.createXmlParser(is);
				
				ApiResult result = ApiService.parseBaseResponse(parser);
				updates.setResult(result);
				if (result.getCode() == 100) {
					List<Book> bookList = new ArrayList<Book>();
					parser.nextTag();
					// Each outer turn enters one book element. The Book is added after its
					// children are read, even if some tags were missing.
					while (parser.nextTag() != XmlPullParser.END_TAG) {
						Book book = new Book();
						parser.require(XmlPullParser.START_TAG, null, null);
						while (parser.nextTag() != XmlPullParser.END_TAG) {
							parser.require(XmlPullParser.START_TAG, null, null);
							String sname = parser.getName();
							String svalue = new String(parser.nextText().getBytes("utf-8"));
						
							if (sname.equals("bookId")) {
								book.setBookId(svalue.trim());
							} else if (sname.equals("bookName")) {
								book.setBookName(svalue.trim());
							} else if (sname.equals("bookAuthor")) {
								book.setAuthor(svalue.trim());
							} else if (sname.equals("bookTotalSize")) {
								book.setTotalSize(Integer.parseInt(svalue.trim()));
							} else if (sname.equals("bookChapterTotalNum")) {
								book.setChapterCount(Integer.parseInt(svalue.trim()));
							} else if (sname.equals("bookDetailUrl")) {
		        				book.setDetailUrl(AppUtil.formatUrl(svalue));
							} else if (sname.equals("bookCoverUrl")) {
								book.setCoverUrl(AppUtil.formatUrl(svalue));
							} else if (sname.equals("bookStatus")) {
		        				try {	
		        					book.setBookStatus(Boolean.valueOf(svalue.trim()).booleanValue());
		                        } catch (Exception e) {
		                        	e.printStackTrace();
		                        }
							} else if (sname.equals("serial")) {
								book.setSerial(Boolean.valueOf(svalue.trim()).booleanValue());
							}
						}
						bookList.add(book);
					}
					updates.setBooks(bookList);
				}
				
				return updates;
			} catch (Exception e) {
				throw new ParseException(e);
			}
		} catch (Throwable ex) {
			throw sneakyThrow(ex);
		}
	}
	
	/**
	 * Parses one page of a book's table of contents: a header block, of which only the chapter
	 * count is kept, then a list of chapter elements.
	 */
	private static ChapterList parseChaptersResponse(String response) {
		try {
			try {
				ChapterList chapterList = new ChapterList();
				ByteArrayInputStream is = new ByteArrayInputStream(response.getBytes());
				XmlPullParser parser = ApiService.createXmlParser(is);
				
				ApiResult result = ApiService.parseBaseResponse(parser);
				chapterList.setResult(result);
				if (result.getCode() == 100) {
					parser.nextTag();
					while (parser.nextTag() != XmlPullParser.END_TAG) {
						parser.require(XmlPullParser.START_TAG, null, null);
						String sname = parser.getName();
						String svalue = new String(parser.nextText().getBytes("utf-8")).trim();
						// The empty branches let the loop step over known header tags without
						// storing them.
						if (sname.equals("bookId") || sname.equals("bookName")) {
						} else if (sname.equals("bookChapterTotalNum")) {
							chapterList.setChapterCount(svalue.trim());
						} else if (sname.equals("startIndex")) {
						} else if (sname.equals("endIndex")) {
						} 
					}
			
					parser.nextTag();
					List<Chapter> chapters = new ArrayList<Chapter>();
					while (parser.nextTag() != XmlPullParser.END_TAG) {
						Chapter chapter = new Chapter();
						parser.require(XmlPullParser.START_TAG, null, null);
						while (parser.nextTag() != XmlPullParser.END_TAG) {
							parser.require(XmlPullParser.START_TAG, null, null);
							String sname = parser.getName();
							String svalue = new String(parser.nextText().getBytes("utf-8"));
							
							// The chapter number must be an integer. The id tag is matched as
							// "chapterID" with capital letters.
							if (sname.equals("chapterNum")) {//目录的章节编号
								chapter.setNumber(Integer.valueOf(svalue.trim()));
							} else if (sname.equals("chapterID")) {//目录的章节ID
								chapter.setChapterId(svalue.trim());
							} else if (sname.equals("chapterName")) {
								chapter.setChapterName(svalue.trim());
							} else if (sname.equals("isVipChapter")) {
								try {	
									chapter.setVip(Boolean.valueOf(svalue.trim()).booleanValue());
								} catch (Exception e) {
						            e.printStackTrace();
						        }
							} else if (sname.equals("isPay")) {
								try {	
									chapter.setPaid(Boolean.valueOf(svalue.trim()).booleanValue());
								} catch (Exception e) {
						            e.printStackTrace();
						        }
							}
						}
						chapters.add(chapter);
					}
					chapterList.setChapters(chapters);
				}
				
				return chapterList;
			} catch (Exception e) {
				throw new ParseException(e);
			}
		} catch (Throwable ex) {
			throw sneakyThrow(ex);
		}
	}

	/**
	 * Parses one page of book comments: a header with the total count, then one element per
	 * comment with its id, author, time, text, display flags and reply count.
	 */
	private static CommentList parseCommentsResponse(String response) {
		try {
			try {
				CommentList response_ = new CommentList();
				ByteArrayInputStream is = new ByteArrayInputStream(response.getBytes());
				XmlPullParser parser = ApiService.createXmlParser(is);
				
				ApiResult result = ApiService.parseBaseResponse(parser);
				response_.setResult(result);
				if (result.getCode() == 100) {
					parser.nextTag();
					while (parser.nextTag() != XmlPullParser.END_TAG) {
						parser.require(XmlPullParser.START_TAG, null, null);
						String sname = parser.getName();
						String svalue = new String(parser.nextText().getBytes("utf-8"));
						
						if (sname.equals("bookId")) {
							svalue.trim();
						} else if (sname.equals("bookName")) {
							svalue.trim();
						} else if (sname.equals("bookCommentTotalNum")) {
							response_.setTotalCount(svalue.trim());
						} else if (sname.equals("startIndex")) {
							svalue.trim();
						} else if (sname.equals("endIndex")) {
							svalue.trim();
						} 
					}
			
					parser.nextTag();
					List<Comment> comments = new ArrayList<Comment>();
					while (parser.nextTag() != XmlPullParser.END_TAG) {
						Comment comment = new Comment();
						parser.require(XmlPullParser.START_TAG, null, null);
						while (parser.nextTag() != XmlPullParser.END_TAG) {
							parser.require(XmlPullParser.START_TAG, null, null);
							String sname = parser.getName();
							String svalue = new String(parser.nextText().getBytes("utf-8"));
							
							if (sname.equals("name")) {
								comment.setName(svalue.trim());
							} else if (sname.equals("time")) {
								comment.setTime(svalue.trim());
							} else if (sname.equalsIgnoreCase("commentText")) {
								comment.setText(svalue.trim());
							} else if(sname.equals("commentId")){
								comment.setId(svalue.trim());
							} else if (sname.equals("isShowTopIcon")) {	
			                    try {	
			                    	comment.setShowTopIcon(Boolean.valueOf(svalue.trim()).booleanValue());
			                    } catch (Exception e) {
			                        e.printStackTrace();
			                    }
			                } else if (sname.equals("isShowRewardIcon")) {	
			                    try {	
			                    	comment.setShowRewardIcon(Boolean.valueOf(svalue.trim()).booleanValue());
			                    } catch (Exception e) {
			                        e.printStackTrace();
			                    }
			                } else if (sname.equals("childCommentTotal")) {
			                	comment.setChildCommentTotal(svalue.trim());
			                } 
						}
						comments.add(comment);
					}
					response_.setComments(comments);
				}
				
	    		return response_;
			} catch (Exception e) {
				throw new ParseException(e);
			}
		} catch (Throwable ex) {
			throw sneakyThrow(ex);
		}
	}
	
	/**
	 * Shared by addComment and addDigestComment. Only on code 142 does it read a "comment"
	 * element, which must follow the status block directly, into the Comment's text. Other codes
	 * return only the status.
	 */
	private static Comment parseAddCommentResponse(String response) {
		try {
			try {
				Comment response_ = new Comment();
				ByteArrayInputStream is = new ByteArrayInputStream(response.getBytes());
				XmlPullParser parser = ApiService.createXmlParser(is);
				
				ApiResult result = ApiService.parseBaseResponse(parser);
				response_.setResult(result);
				
				if (result.getCode() == 142) {
					parser.nextTag();
					parser.require(XmlPullParser.START_TAG, null, "comment");
					String desc = new String(parser.nextText().getBytes("utf-8")).trim();
					response_.setText(desc);
				}
		
				return response_;
			} catch (Exception e) {
				throw new ParseException(e);
			}
		} catch (Throwable ex) {
			throw sneakyThrow(ex);
		}
	}
	
	/**
	 * Parses a page of replies under one comment. The header describes the parent comment, and its
	 * text, author and reply count are kept. A list of replies follows.
	 */
	private static CommentPage parseChildCommentsResponse(String response) {
		try {
			try {
				CommentPage response_ = new CommentPage();
				ByteArrayInputStream is = new ByteArrayInputStream(response.getBytes());
				XmlPullParser parser = ApiService.createXmlParser(is);
				
				ApiResult result = ApiService.parseBaseResponse(parser);
				response_.setResult(result);
				if (result.getCode() == 100) {
					parser.nextTag();
					while (parser.nextTag() != XmlPullParser.END_TAG) {
						parser.require(XmlPullParser.START_TAG, null, null);
						String sname = parser.getName();
						String svalue = new String(parser.nextText().getBytes("utf-8"));
						
						if (sname.equals("commentId")) {
							svalue.trim();
						} else if (sname.equals("commentText")) {
							response_.setText(svalue.trim());
						} else if (sname.equals("name")) {
							response_.setName(svalue.trim());
						} else if (sname.equals("time")) {
							svalue.trim();
						} else if (sname.equals("childCommentTotal")) {
							response_.setChildCommentTotal(svalue.trim());
						} else if (sname.equals("startIndex")) {
							svalue.trim();
						} else if (sname.equals("endIndex")) {
							svalue.trim();
						} 
					}
			
					parser.nextTag();
					List<ChildComment> comments = new ArrayList<ChildComment>();
					while (parser.nextTag() != XmlPullParser.END_TAG) {
						ChildComment comment = new ChildComment();
						parser.require(XmlPullParser.START_TAG, null, null);
						while (parser.nextTag() != XmlPullParser.END_TAG) {
							parser.require(XmlPullParser.START_TAG, null, null);
							String sname = parser.getName();
							String svalue = new String(parser.nextText().getBytes("utf-8"));
							
							if (sname.equals("childCommentText")) {
								comment.setText(svalue.trim());
							} else if (sname.equals("childCommentName")) {
								comment.setName(svalue.trim());
							} else if (sname.equalsIgnoreCase("childCommentTime")) {
								comment.setTime(svalue.trim());
							} 
						}
						comments.add(comment);
					}
					response_.setChildComments(comments);
				}
				
	    		return response_;
			} catch (Exception e) {
				throw new ParseException(e);
			}
		} catch (Throwable ex) {
			throw sneakyThrow(ex);
		}
	}
	
	/**
	 * Mirrors parseAddCommentResponse for replies. On code 142 it expects a "childComment" element
	 * right after the status.
	 */
	private static ChildComment parseAddChildCommentResponse(String response) {
		try {
			try {
				ChildComment response_ = new ChildComment();
				ByteArrayInputStream is = new ByteArrayInputStream(response.getBytes());
				XmlPullParser parser = ApiService.createXmlParser(is);
				
				ApiResult result = ApiService.parseBaseResponse(parser);
				response_.setResult(result);
				if (result.getCode() == 142) {
					parser.nextTag();
					parser.require(XmlPullParser.START_TAG, null, "childComment");
					String desc = new String(parser.nextText().getBytes("utf-8")).trim();
					response_.setText(desc);
				}
		
				return response_;
			} catch (Exception e) {
				throw new ParseException(e);
			}
		} catch (Throwable ex) {
			throw sneakyThrow(ex);
		}
	}
	
	/**
	 * Parses the downloadable font list. On code 100 the block after the status is itself the
	 * list, and each child is one font.
	 */
	private static FontList parseFontList(String response) throws ParseException {
		try {
			FontList info = new FontList();
			ByteArrayInputStream is = new ByteArrayInputStream(response.getBytes());
			XmlPullParser parser = ApiService.createXmlParser(is);
			ApiResult result = ApiService.parseBaseResponse(parser);
			info.setResult(result);
			
			if (result.getCode() == 100) {
				parser.nextTag();
				List<FontInfo> list = new ArrayList<FontInfo>();
				while (parser.nextTag() != XmlPullParser.END_TAG) {
					FontInfo fontInfo = new FontInfo();
					
					parser.require(XmlPullParser.START_TAG, null, null);
					while (parser.nextTag() != XmlPullParser.END_TAG) {
						parser.require(XmlPullParser.START_TAG, null, null);
						String sname = parser.getName();
						String svalue = new String(parser.nextText().getBytes("utf-8")).trim();
					
						if (sname.equals("fontId")) {
							fontInfo.setId(svalue);
						} else if (sname.equals("fontname")) {
							fontInfo.setDisplayName(svalue);
						} else if (sname.equalsIgnoreCase("bitmapUrl")) {
							// bitmapUrl, size and downloadUrl are matched case-insensitively,
							// while fontId and fontname must match exactly. A non-numeric size
							// fails the whole list.
							fontInfo.setBitmapUrl(svalue);
						} 
						else if (sname.equalsIgnoreCase("size")) {
							fontInfo.setSize(Integer.valueOf(svalue).intValue());
						} 
						else if (sname.equalsIgnoreCase("downloadUrl")) {
							fontInfo.setDownloadUrl(svalue);
						} 
					}
					list.add(fontInfo);
				}
				info.setFonts(list);
			}
			return info;
		
		} catch (Exception e) {
			throw new ParseException(e);
		}

	}
	
	/**
	 * Writes data to the storage root plus path plus fileName, creating directories as needed. The
	 * method is synchronized on the class, so writers going through it do not interleave. Error
	 * codes: 3 when free space is not larger than the data, 1 when the file cannot be opened for
	 * writing, and 2 for any other failure.
	 */
	public static synchronized void saveFile(byte[] data, String path, String fileName, boolean compress, boolean append) throws NetworkException{
		FileOutputStream fos = null;
		GZIPOutputStream bufferedout = null;
		
		try {
			  String bookRootPath = AppUtil.getStoragePath() ;
			  File dir = new File(bookRootPath + path);
			  if(!dir.exists()) {
				  dir.mkdirs();
			  }
			  
			  // The check also refuses the write when free space equals the data length. With 1000
			  // bytes free, a 1000-byte write throws.
			  if(AppUtil.getAvailableSize(bookRootPath) <= data.length) {
				  throw new NetworkException("存储卡已满", 3);
			  }
			  File file = new File(bookRootPath + path + fileName);
			  
			  // Append keeps the existing content. Otherwise the old file is deleted and recreated
			  // empty before writing, so a later failure leaves an empty file.
			  if (append) {
					if (!file.exists()) {
						file.createNewFile();
					}
				} else {
					if (file.exists()) {
						file.delete();
					}
					file.createNewFile();
			}
			

			if (file.exists() && file.canWrite()) 
			{
					fos = new FileOutputStream(file,append);
			} else {
				throw new NetworkException("存储卡错误", 1);
			}
			
			// With compress set, the bytes are gzipped. Appending compressed data adds a new gzip
			// member after whatever the file already holds.
			if(!compress) {
				fos.write(data);
				fos.flush();
			}
			else 
			{			
				bufferedout = new GZIPOutputStream(fos);
				bufferedout.write(data);
				bufferedout.flush();
			}
		} catch (NetworkException e) {
			throw e;	
		}catch (Exception e) {
			throw new NetworkException("存储卡读写错误", 2);
		}
		finally {
			try {
				// Closing the gzip stream writes its trailer and also closes fos beneath it.
				// Calling close on an already closed FileOutputStream does nothing more.
				if(null != bufferedout)bufferedout.close();
				if(null != fos )fos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Checks the external root before the internal one, so when both hold the file the external
	 * path is returned. null means neither root has it.
	 */
	public static String findExistingFile(String filePath) {
		try {
			File f = new File(AppPaths.externalRoot + filePath);
			if(f.exists()) {
				return AppPaths.externalRoot + filePath;
			}
			else {
				f = new File(AppPaths.internalRoot + filePath);
				if (f.exists()) {
					return AppPaths.internalRoot + filePath;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * Returns true only when a non-empty chapter file exists and BookFileStore accepts it with the
	 * current session key. The .TDZ name is tried before .txt. For example, book "42" chapter 7
	 * looks for "42/42_7.TDZ" under the book directory.
	 */
	public static boolean hasBookFile(String bookId, int chapterId){
		try {
			String filePath = null;
			
			if(AppUtil.useExternalStorage()) {
				filePath = findExistingFile(AppPaths.bookDir + bookId + "/" + bookId + "_" +chapterId + ".TDZ");
				if (filePath == null) {
					filePath = findExistingFile(AppPaths.bookDir + bookId + "/" + bookId + "_" +chapterId + ".txt");
					if (filePath == null) {
						return false;
					}
				}
			}
			else {
				filePath = findExistingFile("/reader/books/" + bookId + "/" + bookId + "_" + chapterId + ".TDZ");
				if (filePath == null) {
					filePath = findExistingFile("/reader/books/" + bookId + "/" + bookId + "_" + chapterId + ".txt");
					if (filePath == null) {
						return false;
					}
				}
			}
			
			// A zero-length file is deleted here so the chapter can be fetched again. Any
			// exception up to this point also returns false.
			File ff = new File(filePath);
			if(ff.length() <= 0){
				ff.delete();
				return false;
			}
		} 
		catch (Exception e) {
			return false;
		}
		
		// These calls sit outside the try, so an exception from the session lookup or the store
		// reaches the caller.
		BookFileStore bookFileStore = new BookFileStore();
		String decryptKey = SessionManager.INSTANCE.getSession().getKey();
		
		return bookFileStore.isChapterValid(bookId, chapterId, decryptKey);
	}


	/**
	 * Keeps the 300 most recently modified entries in the directory and deletes the rest. Nothing
	 * happens at 300 entries or fewer. For example, 305 entries are sorted newest first, and the 5
	 * at indexes 300 to 304 are deleted.
	 */
	private static void trimFileCache(String path){
		try {
			File dir = new File(AppUtil.getStoragePath() + path);
			File[] fileFilter;
			fileFilter = dir.listFiles();
			
			if(null!=fileFilter && fileFilter.length>300){
				List<HashMap<String, Object>> fileList = new ArrayList<HashMap<String, Object>>();
				for (File file : fileFilter){
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("filePath", file.getPath());
					map.put("fileLastModifiedTime", file.lastModified());
					fileList.add((HashMap<String, Object>) map);
				}
				fileList = (List<HashMap<String, Object>>) (sortByModifiedTime(fileList));
				for(int i=300;i<fileList.size();i++){
					File file = new File((String)fileList.get(i).get("filePath"));
					file.delete();
				}
				// Only a request to the runtime to collect the dropped maps and File objects; it
				// may be ignored.
				System.gc();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Bubble sort in place on the fileLastModifiedTime value, newest first, returning the same
	 * list. For example, times 1, 3, 2 end up as 3, 2, 1. The work grows with the square of the
	 * list size.
	 */
	private static List sortByModifiedTime(List fileList){
		Map<String, Object> map = new HashMap<String, Object>();
		for(int i=0;i<fileList.size();i++){
			for(int j=0;j<fileList.size()-i-1;j++){
				if((Long)((Map<String, Object>)(fileList.get(j))).get("fileLastModifiedTime")
						<(Long)(((Map<String, Object>)(fileList.get(j+1))).get("fileLastModifiedTime"))){
					map = (Map<String, Object>)(fileList.get(j));
					fileList.set(j,fileList.get(j+1));
					fileList.set(j+1, map);
				}
			}
		}
		return fileList;
	}
	
	/**
	 * 根据输入的密钥，使用AES加密明文
	 * @param text 待加密文本
	 * @param key 密钥
	 * @return byte[]类型加密结果
	 */
	public static byte[] aesEncrypt(String text, String key) throws UnsupportedEncodingException, InvalidKeyException,
																	NoSuchAlgorithmException, BadPaddingException, 
																	IllegalBlockSizeException, NoSuchPaddingException {
		byte[] cbytes = null;
		// Key bytes come from the platform default charset. AES needs 16, 24 or 32 of them,
		// otherwise init throws InvalidKeyException. The transformation "AES" leaves mode and
		// padding to the provider default, so aesDecrypt reverses the output only under the same
		// default.
		SecretKeySpec scrkey = new SecretKeySpec(key.getBytes(), "AES");
		Cipher cip = Cipher.getInstance("AES");
		
		byte[] raw = text.getBytes("utf-8");
		cip.init(Cipher.ENCRYPT_MODE, scrkey);
		cbytes = cip.doFinal(raw);
		
		return cbytes;
	}
	
	/**
	 * 根据输入的密钥，使用AES解密密文
	 * @param data 待解密密文
	 * @param key 密钥
	 * @return byte[]类型解密结果
	 */
	public static byte[] aesDecrypt(byte[] data, String key) throws InvalidKeyException, NoSuchAlgorithmException, 
																	BadPaddingException, IllegalBlockSizeException, 
																	NoSuchPaddingException {
		byte[] cbytes = null;
		SecretKeySpec scrkey = new SecretKeySpec(key.getBytes(), "AES");
		Cipher cip = Cipher.getInstance("AES");
		
		// Needs the same key string that aesEncrypt used. The result is raw bytes; aesEncrypt
		// encoded its input as UTF-8, so callers decode the result that way.
		cip.init(Cipher.DECRYPT_MODE, scrkey);
		cbytes = cip.doFinal(data);
		
		return cbytes;
	}
				
	/**
	 * Downloads missing tab icons and saves one NavItem per input item to TabDefaults, with
	 * position i and page file tab_i.html. Any exception, including a NetworkException from a
	 * download, ends the loop and nothing is saved.
	 */
	public static void cacheTabIcons(List navItems) {
		try {
			final List<NavItem> list = new ArrayList<NavItem>();
			 for (int i = 0; i < navItems.size(); i++) {
				NavItem item = (NavItem) navItems.get(i);
				
				String defaultIconUrl = item.getIcon();
				// Icon names starting with "Skin:" are kept as they are and never downloaded.
				// Other names without "://" are treated as relative to the base URL.
				if (!defaultIconUrl.startsWith("Skin:")) {
					if (!defaultIconUrl.trim().toLowerCase().contains("://")) {
						defaultIconUrl = AppUtil.getBaseUrl() + defaultIconUrl;
					}
					// The local file name is derived from the resolved URL, with ".png" added.
					String defaultIconname = AppUtil.toFileName(defaultIconUrl) + ".png";
				
					if (Boolean.valueOf(AppUtil.useExternalStorage()) == true) {
						String path = findExistingFile(AppPaths.iconDir + defaultIconname);
						// Downloads only when neither storage root already holds the icon.
						if (path == null || !new File(path).exists()) {
							ApiService.downloadFile(defaultIconUrl, AppPaths.iconDir, defaultIconname);
						}
					}
					else {
						String path = findExistingFile("/reader/page/icon/" + defaultIconname);
						if(path == null || !new File(path).exists()){
		           		ApiService.downloadFile(defaultIconUrl, "/reader/page/icon/", defaultIconname);
						}
					}
				}
				
				String highlightIconUrl = item.getHighlightIcon();
				if (!highlightIconUrl.startsWith("Skin:")) {
					if (!highlightIconUrl.trim().toLowerCase().contains("://")) {
						highlightIconUrl = AppUtil.getBaseUrl() + highlightIconUrl;
					}
					
					String highlightIconName = AppUtil.toFileName(highlightIconUrl) + ".png";
					
					if (Boolean.valueOf(AppUtil.useExternalStorage()) == true) {
						String path = findExistingFile(AppPaths.iconDir + highlightIconName);
						if (path == null || !new File(path).exists()) {
							ApiService.downloadFile(highlightIconUrl, AppPaths.iconDir, highlightIconName);
						}
					}
					else {
			        	String path = findExistingFile("/reader/page/icon/" + highlightIconName);
				    	if( path == null || !new File(path).exists()){
			    			ApiService.downloadFile(highlightIconUrl, "/reader/page/icon/", highlightIconName);
			        	}
					}
				}
				
				String title = item.getTitle();
				String url = item.getItemUrl();
	    			
				String tabFileName = "";
				if(!url.trim().toLowerCase().contains("://")){
					url = AppUtil.getBaseUrl() + url;
				}
				String  markInfo = item.getMarkInfo();
				if (Boolean.valueOf(AppUtil.useExternalStorage()) == true) {
					// For example, the third item (i = 2) gets AppPaths.pageDir + "tab_2.html" on
					// external storage, or "/reader/page/tab_2.html" otherwise.
					tabFileName = AppPaths.pageDir + "tab_" + i + ".html";
				} else {
					tabFileName = "/reader/page/tab_" + i + ".html";
				}
				// The stored item carries the resolved icon and page URLs, not the raw values from
				// the input.
				list.add(new NavItem(i, title, defaultIconUrl, highlightIconUrl, tabFileName, url,true, markInfo));
			}
			
			TabDefaults store = new TabDefaults();
			store.save(list);
          
        } catch (Exception e) {
        	e.printStackTrace();
        }
	}
	

	/**
	 * Uses the same icon handling as cacheTabIcons, but every item points at the single page file
	 * tab_4.html and the list is saved to BottomIconStore.
	 */
	public static void cacheBottomIcons(List navItems) {
		try {
			final List<NavItem> cachedItems = new ArrayList<NavItem>();
			 for (int i = 0; i < navItems.size(); i++) {
				NavItem item = (NavItem) navItems.get(i);
				
				//保存图标
				String defaultIconUrl = item.getIcon();
				if (!defaultIconUrl.startsWith("Skin:")) {
					if (!defaultIconUrl.trim().toLowerCase().contains("://")) {
						defaultIconUrl = AppUtil.getBaseUrl() + defaultIconUrl;
					}
					String defaultIconname = AppUtil.toFileName(defaultIconUrl) + ".png";
				
					if (Boolean.valueOf(AppUtil.useExternalStorage()) == true) {
						String path = findExistingFile(AppPaths.iconDir + defaultIconname);
						if (path == null || !new File(path).exists()) {
							ApiService.downloadFile(defaultIconUrl, AppPaths.iconDir, defaultIconname);
						}
					}
					else {
						String path = findExistingFile("/reader/page/icon/" + defaultIconname);
						if(path == null || !new File(path).exists()){
		           		ApiService.downloadFile(defaultIconUrl, "/reader/page/icon/", defaultIconname);
						}
					}
				}
				
				String highlightIconUrl = item.getHighlightIcon();
				if (!highlightIconUrl.startsWith("Skin:")) {
					if (!highlightIconUrl.trim().toLowerCase().contains("://")) {
						highlightIconUrl = AppUtil.getBaseUrl() + highlightIconUrl;
					}
					String highlightIconName = AppUtil.toFileName(highlightIconUrl) + ".png";
					
					if (Boolean.valueOf(AppUtil.useExternalStorage()) == true) {
						String path = findExistingFile(AppPaths.iconDir + highlightIconName);
						if (path == null || !new File(path).exists()) {
							ApiService.downloadFile(highlightIconUrl, AppPaths.iconDir, highlightIconName);
						}
					}
					else {
			        	String path = findExistingFile("/reader/page/icon/" + highlightIconName);
				    	if(path == null || !new File(path).exists()){
			    			ApiService.downloadFile(highlightIconUrl, "/reader/page/icon/", highlightIconName);
			        	}
					}
				}
				
				//标题
				String title = item.getTitle();
				//超链接
				String url = item.getItemUrl();
				String tabFileName = "";
				if(!url.trim().toLowerCase().contains("://")){
					url = AppUtil.getBaseUrl() + url;
				}
				if (Boolean.valueOf(AppUtil.useExternalStorage()) == true) {
					// All bottom items share this one page file, unlike the per-index files in
					// cacheTabIcons.
					tabFileName = AppPaths.pageDir + "tab_4.html";
				} else {
					tabFileName = "/reader/page/tab_4.html";
				}
				String  markInfo = item.getMarkInfo();
				cachedItems.add(new NavItem(i, title, defaultIconUrl, highlightIconUrl, tabFileName, url,true, markInfo));
			}
			BottomIconStore store = new BottomIconStore();
			store.save(cachedItems);				
          
        } catch (Exception e) {
        	e.printStackTrace();
        }
	}
	
	/**
	 * Replaces the stored songs with the given list: existing rows are cleared first if there are
	 * any, then all new ones are saved. Errors are only printed, so a failure after the clear can
	 * leave the store empty.
	 */
	public static void saveSongs(List songs) {
		try {
			final List<SongItem> songItems = new ArrayList<SongItem>();
			List storedSongs = new SongStore().getAll();
			for (int i = 0; i < songs.size(); i++) {
				SongItem song = (SongItem)songs.get(i);
				songItems.add(song);
			}
			if(storedSongs.size() > 0) {
				new SongStore().clear();
			}
			new SongStore().save(songItems);
        } catch (Exception e) {
        	e.printStackTrace();
        }
	}
	
	/**
	 * A null or empty download writes nothing and raises no error. Otherwise saveFile replaces the
	 * file, uncompressed.
	 */
	public static void downloadFile(String url, String path, String filename) throws NetworkException {
		byte[] bytes = new ApiService().fetchBytes(url);
		
		if (bytes != null && bytes.length > 0) {
			ApiService.saveFile(bytes, path, filename, false, false);
		}
	}
	
	/**
	 * Reads and discards bytes from the stream in chunks of at most 16 KiB. Read errors are only
	 * printed, and later chunks are still attempted. Zero or negative counts read nothing.
	 */
	public static void skipBytes(DataInputStream dis, int bytes) {
		if(0 < bytes) {
			if(16*1024 > bytes) {
				int size = bytes;
				byte[] temp = new byte[size];
				try {
					dis.readFully(temp);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			else
			{
				// bytes >> 14 divides by 16384 to count the full chunks. For example, 40000 gives
				// 2 chunks of 16384, and the remainder, 40000 - 32768 = 7232, is read in one last
				// buffer.
				int total = bytes >> 14;
				int size = 16*1024;
				for(int _i=0; _i<total; _i++)
				{
					byte[] temp = new byte[size];
					try {
						dis.readFully(temp);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if(0 < (bytes-(total<<14)))
				{
					size = bytes-(total<<14);
					byte[] temp = new byte[size];
					try {
						dis.readFully(temp);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			// Asks the runtime to reclaim the discard buffers; the request may be ignored.
			System.gc();
		}
	}
	
	/**
	 * Returns the 512-byte key cached in ApplicationData and loads it on first use. It reads from
	 * the internal file "tk" when that file exists. Otherwise it reads a bundled asset and passes
	 * the bytes to RequestEncryption.setTdcn with the internal root and the name "tk".
	 */
	public static byte[] loadTdcnKey() {
		InputStream is = null;
		FileInputStream fis = null;
		try
		{
			if(ApplicationData.tdcnKey != null && ApplicationData.tdcnKey.length > 0)
			{
				return ApplicationData.tdcnKey;
			}
			else
			{
				ApplicationData.tdcnKey = null;
				// Once this array exists, the cache check above succeeds, so later calls return it
				// even if the read below failed or was short.
				ApplicationData.tdcnKey = new byte[512];
				if(!new File(AppPaths.internalRoot + "tk").exists())
				{
					is = ApplicationData.instance.getAssets().open("pages/bg.png");
					// A single read call fills at most the array's 512 bytes.
					is.read(ApplicationData.tdcnKey, 0, ApplicationData.tdcnKey.length);
					if(ApplicationData.tdcnKey != null && ApplicationData.tdcnKey.length > 0)
					{
						RequestEncryption.setTdcn(AppPaths.internalRoot, "tk", ApplicationData.tdcnKey);
					}
				}
				else
				{
					fis = new FileInputStream(AppPaths.internalRoot + "tk");
					fis.read(ApplicationData.tdcnKey, 0, ApplicationData.tdcnKey.length);
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			try {
				if (null != is) {
					is.close();
				}
				
				if (null != fis) {
					fis.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		return ApplicationData.tdcnKey;
	}
	
	/**
	 * Finds script, image and stylesheet links in the page and rewrites each to "image/" plus a
	 * local file name. It saves the rewritten page under filename and trims the page directory to
	 * 300 entries. It returns one map per link, holding the absolute url and the fileName, for the
	 * caller to download.
	 */
	public static List processHtmlImages(String content, String filename) throws NetworkException {
		HashMap<String, String> image = null;
		List<HashMap<String, String>> images = new ArrayList<HashMap<String, String>>();
		StringBuffer ret = new StringBuffer();
		
		String pattern = "(https?://|/){1}[\\w\\.\\-/:]*\\.(js|png|gif|jpg|jpeg|css)(\\?){0,1}[\\w=&]*";
		Pattern p = Pattern.compile(pattern);
		Matcher m = p.matcher(content);
		
		while (m.find()) {
			String imageUrl = m.group();
			
			int ix = imageUrl.indexOf("://");
			if (ix == -1) {
				// Relative links are made absolute with the base URL. A link found twice gives two
				// entries in the returned list.
				imageUrl = AppUtil.getBaseUrl() + imageUrl;
			}
			
			String fileName = AppUtil.toFileName(imageUrl);
			
			image = new HashMap<String, String>();
			image.put("url", imageUrl);
			image.put("fileName", fileName);
			images.add(image);
		
			// appendReplacement treats "$" and "\" in the replacement text as special.
			m.appendReplacement(ret, "image/" + fileName);
		}
		// Copies the text after the last match, so a page with no matches is saved unchanged.
		m.appendTail(ret);
		
		// The storage layout follows AppUtil.useExternalStorage, as in the icon and chapter
		// helpers.
		if (Boolean.valueOf(AppUtil.useExternalStorage()) == true) {
			saveFile(ret.toString().getBytes(), AppPaths.pageDir, filename, false, false);
			trimFileCache(AppPaths.pageDir);
		}
		else {
			saveFile(ret.toString().getBytes(), "/reader/page/", filename, false, false);
			trimFileCache("/reader/page/");
		}
		
		return images;
	}

	/**
	 * Sends the login form. Any exception, including ParseException, leaves through sneakyThrow
	 * unchecked.
	 */
	public AccountResponse login(String userName, String password) {
		String requestUrl = AppUtil.getBaseUrl() + "/api4/login/";
		List<BasicNameValuePair> values = new ArrayList<BasicNameValuePair>(2);
		
		try {
			String securityKey = "SALT";
			String encodedPassword = null;
			// "".equals(null) is false, so a null password still reaches the second test. Null and
			// empty passwords are sent without encoding, while any other password gets securityKey
			// appended and is encoded with Crypto.encode.
			if ("".equals(password)|| password == null) {
				encodedPassword = password;
			} else {
				password += securityKey;
				// getBytes uses the platform default charset, while the encoded bytes are read
				// back as UTF-8.
				byte[] plainData = password.getBytes();
				byte[] encodedData = Crypto.encode(plainData);
				encodedPassword = new String(encodedData, "utf-8");
			}
			
			values.add(new BasicNameValuePair("username", userName));
			values.add(new BasicNameValuePair("password", encodedPassword));
			String response = http.post(requestUrl, values);
			AccountResponse accountResponse = parseLoginResponse(response);
			
			return accountResponse;
		} catch (Throwable ex) {
			throw sneakyThrow(ex);
		}
	}
	
	/**
	 * Handles the password the same way as login. isAgain is sent as "true" or "false" under
	 * isAgainRegister. The reply goes through parseRegisterResponse, which also decodes a password
	 * returned by the server.
	 */
	public AccountResponse register(String userName, String password, boolean isAgain) {
		String requestUrl = AppUtil.getBaseUrl() + "/api4/register/";
		List<BasicNameValuePair> values = new ArrayList<BasicNameValuePair>(3);
		
		try {
			String securityKey = "SALT";
			String encodedPassword = null;
			if ("".equals(password)|| password == null) {
				encodedPassword = password;
			} else {
				password += securityKey;
				byte[] plainData = password.getBytes();
				byte[] encodedData = Crypto.encode(plainData);
				encodedPassword = new String(encodedData, "utf-8");
			}
			
			values.add(new BasicNameValuePair("username", userName));
			values.add(new BasicNameValuePair("password", encodedPassword));
			values.add(new BasicNameValuePair("isAgainRegister",isAgain + ""));
			String response = http.post(requestUrl, values);
			AccountResponse accountResponse = parseRegisterResponse(response);
			
			return accountResponse;
		} catch (Throwable ex) {
			throw sneakyThrow(ex);
		}
	}
	
	/**
	 * Posts a digest with its note and returns only the status of the reply.
	 */
	public ApiResult addDigest(String bookId, String chapterId, String content, 
			String comments) {
		String requestUrl = AppUtil.getBaseUrl() + "/api4/add_digest/";
		List<BasicNameValuePair> values = new ArrayList<BasicNameValuePair>(4);
		values.add(new BasicNameValuePair("book_id", bookId));
		values.add(new BasicNameValuePair("chapter_id", chapterId));
		values.add(new BasicNameValuePair("content", content));
		values.add(new BasicNameValuePair("comments", comments));
	
		String response = http.post(requestUrl, values);
		ApiResult result = parseBaseResponseText(response);
		
		return result;
	}
	
	/**
	 * Asks for the chapter at a fractional position in the book. The float is sent through string
	 * concatenation, so 0.5f becomes "0.5". The reply is read with parseChapterResponse, so its
	 * status-code branches apply here too.
	 */
	public ChapterResponse jumpTdz(String bookId, float percent) {
		String requestUrl = AppUtil.getBaseUrl() + "/api4/jump_tdz/";
		List<BasicNameValuePair> values = new ArrayList<BasicNameValuePair>(3);
	
		values.add(new BasicNameValuePair("book_id", bookId));
		values.add(new BasicNameValuePair("percent", percent+""));
	
		String response = http.get(requestUrl, values);
		ChapterResponse result = parseChapterResponse(response);
	
		return result;
	}
	
	/**
	 * Takes the same parameters as getChapter, except that ispre is fixed to "true" and the
	 * request goes to the cache endpoint.
	 */
	public ChapterResponse getChapterCache(String bookId, int chapterNum, String chapterCode, int chapterOffset, 
										int chapterNumSide, String chapterIdSide, String adType1, String adType2,int adTypeNum,String adId) 
	{
		String requestUrl = AppUtil.getBaseUrl() + "/api4/get_chapterCache_tdz/";
		List<BasicNameValuePair> values = new ArrayList<BasicNameValuePair>(11);
		values.add(new BasicNameValuePair("book_id", bookId));
		values.add(new BasicNameValuePair("chapter_num", String.valueOf(chapterNum)));
		values.add(new BasicNameValuePair("chapter_id", chapterCode));
		values.add(new BasicNameValuePair("chapter_offset", String.valueOf(chapterOffset)));
		values.add(new BasicNameValuePair("ispre", "true"));
		values.add(new BasicNameValuePair("chapternum_side", String.valueOf(chapterNumSide)));
		values.add(new BasicNameValuePair("chapterid_side", chapterIdSide));
		values.add(new BasicNameValuePair("ad_type1", adType1));
		values.add(new BasicNameValuePair("ad_type2", adType2));
		values.add(new BasicNameValuePair("ad_typenum", String.valueOf(adTypeNum)));
		values.add(new BasicNameValuePair("ad_id", adId));
		
		
		String response = http.get(requestUrl, values);
		ChapterResponse response_ = parseChapterResponse(response);
		
		return response_;
	}
	
	/**
	 * Fetches a chapter by number and id at an offset, along with the neighbouring chapter given
	 * by chapterNumSide and chapterIdSide and the ad settings. The reply's status code decides
	 * whether book, chapter, reward or order data is filled in.
	 */
	public ChapterResponse getChapter(String bookId, int chapterNum, String chapterCode, int chapterOffset,
										boolean isPre,int chapterNumSide, String chapterIdSide,String adType1, String adType2, int adTypeNum,String adId) 
	{
	
		String requestUrl = AppUtil.getBaseUrl() + "/api4/get_chapter_tdz/";
		List<BasicNameValuePair> values = new ArrayList<BasicNameValuePair>(11);
		values.add(new BasicNameValuePair("book_id", bookId));
		values.add(new BasicNameValuePair("chapter_num", String.valueOf(chapterNum)));
		values.add(new BasicNameValuePair("chapter_id", chapterCode));
		values.add(new BasicNameValuePair("chapter_offset", String.valueOf(chapterOffset)));
		values.add(new BasicNameValuePair("ispre", String.valueOf(isPre)));
		values.add(new BasicNameValuePair("chapternum_side", String.valueOf(chapterNumSide)));
		values.add(new BasicNameValuePair("chapterid_side", chapterIdSide));
		values.add(new BasicNameValuePair("ad_type1", adType1));
		values.add(new BasicNameValuePair("ad_type2", adType2));
		values.add(new BasicNameValuePair("ad_typenum", String.valueOf(adTypeNum)));
		values.add(new BasicNameValuePair("ad_id", adId));
		
		String response = http.get(requestUrl, values);
		ChapterResponse response_ = parseChapterResponse(response);
		
		return response_;
	}
	
	/**
	 * The third argument is sent as index_count, a count, not as an end position.
	 */
	public CommentList getDigestComments(String digestId, int startIndex, int endIndex) {
		String requestUrl = AppUtil.getBaseUrl() + "/api4/get_digest_comments/";
		List<BasicNameValuePair> values = new ArrayList<BasicNameValuePair>(3);
		
		values.add(new BasicNameValuePair("digest_id", digestId));
		values.add(new BasicNameValuePair("start_index", ""+startIndex));
		values.add(new BasicNameValuePair("index_count", ""+endIndex));
	
		String response = http.get(requestUrl, values);
		CommentList result = parseDigestComments(response);
		
		return result;
	}
	
	/**
	 * Uses the same paging parameters as getDigestComments, keyed by book id.
	 */
	public CommentList getComments(String bookId, int startIndex, int endIndex) {
		String requestUrl = AppUtil.getBaseUrl() + "/api4/get_comments/";
		List<BasicNameValuePair> values = new ArrayList<BasicNameValuePair>(3);
	
		values.add(new BasicNameValuePair("book_id", bookId));
		values.add(new BasicNameValuePair("start_index", ""+startIndex));
		values.add(new BasicNameValuePair("index_count", ""+endIndex));
		
		String response = http.get(requestUrl, values);
		CommentList result = parseCommentsResponse(response);
		
		return result;
	}
		
	/**
	 * Passes null as the parameter list, so the request carries no form values.
	 */
	public LogoInfo getLoadingLogo() throws ParseException {
		String requestUrl = AppUtil.getBaseUrl() + "/api4/get_loading_logo/";
	
		String response = http.get(requestUrl, null);
		LogoInfo logo = parseLogoResponse(response);
		
		return logo;
	}
	
	public UpdateInfo checkUpdate() throws ParseException {
		String requestUrl = AppUtil.getBaseUrl() + "/api4/update/";
		
		String response = http.get(requestUrl, null);
		UpdateInfo update = parseUpdateResponse(response);
		
		return update;
	}
	
	/**
	 * Restores the backed-up favourites, shelf, folders and bookmarks. A ParseException from
	 * parseRestoreResponse is declared here, not rethrown unchecked.
	 */
	public BookList restore() throws ParseException {
		String requestUrl = AppUtil.getBaseUrl() + "/api4/restore/";
	
		String response = http.get(requestUrl, null);
		
		BookList restored = parseRestoreResponse(response);
		
		return restored;
	}
	
	/**
	 * Sends data as the raw request body through postData, not as form pairs.
	 */
	public ApiResult backup(String data) {
		String requestUrl = AppUtil.getBaseUrl() + "/api4/backup/";
	
		String response = http.postData(requestUrl, data);
		ApiResult result = parseBaseResponseText(response);
		
		return result;
	}
	
	/**
	 * Both passwords get securityKey appended and are encoded as in login, but with no empty
	 * check. The reply is read with parseBindResponse.
	 */
	public BindInfo changePassword(String oldPassword, String newPassword) {
		try {
			String requestUrl = AppUtil.getBaseUrl() + "/api4/change_password/";
			List<BasicNameValuePair> values = new ArrayList<BasicNameValuePair>(2);
			String securityKey = "SALT";
			
			oldPassword += securityKey;
			byte[] oldData = oldPassword.getBytes();
			byte[] encodedData = Crypto.encode(oldData);
			oldPassword = new String(encodedData, "utf-8");
			
			newPassword += securityKey;
			byte[] newData = newPassword.getBytes();
			encodedData = Crypto.encode(newData);
			newPassword = new String(encodedData, "utf-8");
			
			values.add(new BasicNameValuePair("old_password", oldPassword));
			values.add(new BasicNameValuePair("new_password", newPassword));
			
			String response = http.post(requestUrl, values);
			BindInfo result = parseBindResponse(response);
			
			return result;
		} catch (Throwable ex) {
			throw sneakyThrow(ex);
		}
	}
	
	/**
	 * Posts only the phone number; the outcome is in the returned status.
	 */
	public ApiResult findPassword(String phoneNumber) {
		String requestUrl = AppUtil.getBaseUrl() + "/api4/find_password/";
		List<BasicNameValuePair> values = new ArrayList<BasicNameValuePair>(1);
	
		values.add(new BasicNameValuePair("phone_number", phoneNumber));
		
		String response = http.post(requestUrl, values);
		ApiResult result = parseBaseResponseText(response);
		
		return result;
	}
	
	public ApiResult feedback(String contact, String text) {
		String requestUrl = AppUtil.getBaseUrl() + "/api4/feedback/";
		List<BasicNameValuePair> values = new ArrayList<BasicNameValuePair>(2);
		
		values.add(new BasicNameValuePair("contact", contact));
		values.add(new BasicNameValuePair("text", text));
		
		String response = http.post(requestUrl, values);
		ApiResult result = parseBaseResponseText(response);
		
		return result;
	}
		
	public FontList getFont() throws ParseException {

		String requestUrl = AppUtil.getBaseUrl() + "/api4/get_font/";
		
		String response = http.get(requestUrl, null);
		return parseFontList(response);
		
	}
	
	/**
	 * isnotip is sent as "true" or "false". The chapter parameter is named chapter_ID, with
	 * capitals.
	 */
	public SubscribeResponse subscribeChapter(String bookId, String chapterCode, boolean isnotip) {
		String requestUrl = AppUtil.getBaseUrl() + "/api4/chapter_subscribe/";
		List<BasicNameValuePair> values = new ArrayList<BasicNameValuePair>(3);
		
		values.add(new BasicNameValuePair("book_id", bookId));
		values.add(new BasicNameValuePair("chapter_ID", chapterCode));
		values.add(new BasicNameValuePair("is_notip", isnotip+""));
		
		String response = http.get(requestUrl, values);
		return parseChapterSubscribe(response);
	}
	
	public SubscribeResponse subscribeZone(String zoneId) {
		String requestUrl = AppUtil.getBaseUrl() + "/api4/zone_subscribe/";
		List<BasicNameValuePair> values = new ArrayList<BasicNameValuePair>(1);
		
		values.add(new BasicNameValuePair("zone_id", zoneId));
		
		String response = http.get(requestUrl, values);
		return parseZoneSubscribe(response);
	}
	
	public SubscribeResponse subscribeBook(String bookId) {
		String requestUrl = AppUtil.getBaseUrl() + "/api4/book_subscribe/";
		List<BasicNameValuePair> values = new ArrayList<BasicNameValuePair>(1);
		
		values.add(new BasicNameValuePair("book_id", bookId));
		
		String response = http.get(requestUrl, values);
		return parseBookSubscribe(response);
	}
	
	/**
	 * bookIds goes out as one string under book_id_list, in whatever format the caller built.
	 */
	public BookUpdateList getBookUpdateInfo(String bookIds) {
		String requestUrl = AppUtil.getBaseUrl() + "/api4/book_update_info/";
		List<BasicNameValuePair> values = new ArrayList<BasicNameValuePair>(1);
		
		values.add(new BasicNameValuePair("book_id_list", bookIds));
		
		String response = http.post(requestUrl, values);
		BookUpdateList response_ = parseBookUpdateResponse(response);
		
		return response_;
	}
	
	public Book getBookCover(String bookId_) {
		String requestUrl = AppUtil.getBaseUrl() + "/api4/get_bookCover/";
		List<BasicNameValuePair> values = new ArrayList<BasicNameValuePair>(1);
		
		values.add(new BasicNameValuePair("book_id", bookId_));
		
		String response = http.get(requestUrl, values);
		Book response_ = parseBookCoverResponse(response);
		
		return response_;
	}
	
	/**
	 * Sent as a GET. On code 100 the returned Book describes the added title.
	 */
	public Book addFavorite(String bookId_) {
		String requestUrl = AppUtil.getBaseUrl() + "/api4/add_favorite/";
		List<BasicNameValuePair> values = new ArrayList<BasicNameValuePair>(1);
		
		values.add(new BasicNameValuePair("book_id", bookId_));
	
		String response = http.get(requestUrl, values);
		Book response_ = parseFavoriteResponse(response);
		
		return response_;
	}
	
	public ChapterList getChapters(String bookId, int currentPageNum, int pageSize) {
		String requestUrl = AppUtil.getBaseUrl() + "/api4/get_chapters/";
		List<BasicNameValuePair> values = new ArrayList<BasicNameValuePair>(3);
		
		values.add(new BasicNameValuePair("book_id", bookId));
		values.add(new BasicNameValuePair("start_index", ""+currentPageNum));
		values.add(new BasicNameValuePair("index_count", ""+pageSize));
		
		String response = http.get(requestUrl, values);
		ChapterList result = parseChaptersResponse(response);
		
		return result;
	}
	
	public Comment addComment(String bookId_, String comment) {
		String requestUrl = AppUtil.getBaseUrl() + "/api4/add_comment/";
		List<BasicNameValuePair> values = new ArrayList<BasicNameValuePair>(2);
		
		values.add(new BasicNameValuePair("book_id", bookId_));
		values.add(new BasicNameValuePair("comment", comment));
	
		String response = http.post(requestUrl, values);
		return parseAddCommentResponse(response);
	}
	
	/**
	 * Reuses parseAddCommentResponse, so the result is a Comment, and code 142 reads a "comment"
	 * element.
	 */
	public Comment addDigestComment(String digestId_, String comment) {
		String requestUrl = AppUtil.getBaseUrl() + "/api4/add_digest_comment/";
		List<BasicNameValuePair> values = new ArrayList<BasicNameValuePair>(2);
		
		values.add(new BasicNameValuePair("digest_id", digestId_));
		values.add(new BasicNameValuePair("comment", comment));
	
		String response = http.post(requestUrl, values);
		return parseAddCommentResponse(response);
	}
	
	public CommentPage getChildComments(String bookId, String commentId, int currentPageNum, int pageSize) {
		String requestUrl = AppUtil.getBaseUrl() + "/api4/get_childComments/";
		List<BasicNameValuePair> values = new ArrayList<BasicNameValuePair>(4);
		
		values.add(new BasicNameValuePair("book_id", bookId));
		values.add(new BasicNameValuePair("comment_id", commentId));
		values.add(new BasicNameValuePair("start_index", ""+currentPageNum));
		values.add(new BasicNameValuePair("index_count", ""+pageSize));
		
		String response = http.get(requestUrl, values);
		
		return parseChildCommentsResponse(response);
	}
	
	public ChildComment addChildComment(String bookId, String commentId, String childComment) {
		String requestUrl = AppUtil.getBaseUrl() + "/api4/add_childComment/";
		List<BasicNameValuePair> values = new ArrayList<BasicNameValuePair>(3);
		
		values.add(new BasicNameValuePair("book_id", bookId));
		values.add(new BasicNameValuePair("comment_id", commentId));
		values.add(new BasicNameValuePair("child_comment", childComment));
		
		String response = http.post(requestUrl, values);
		
		return parseAddChildCommentResponse(response);
	}
	
	/**
	 * The arguments go out in the opposite order from the signature: transaction is sent as "code"
	 * and transactionFee as "money".
	 */
	public PayResponse qihooPay(String transactionFee, String transaction) {
		String requestUrl = AppUtil.getBaseUrl() + "/api4/qihoo360Pay/";
		List<BasicNameValuePair> values = new ArrayList<BasicNameValuePair>(2);
	
		values.add(new BasicNameValuePair("code", transaction));
		values.add(new BasicNameValuePair("money", transactionFee));
	
		String response = http.get(requestUrl, values);
		PayResponse response_ = parsePayResponse(response);
		
		return response_;
	}
	
	/**
	 * Decodes the downloaded bytes as UTF-8 whatever charset the server declared.
	 */
	public String fetchString(String url) throws UnsupportedEncodingException {
		String s = new String(http.download(url), "UTF-8");
		
		return s;
	}
	
	public byte[] fetchBytes(String url) {
		return http.download(url);
	}
	
	/**
	 * Delegates to a static HttpClient method, so this instance's http field is not used.
	 */
	public String shareToWeibo(String originalUrl, String text) {
		return HttpClient.shareToWeibo(originalUrl, text);
	}
	
	/**
	 * The cast to T is erased at run time, so the original Throwable, checked or not, is thrown
	 * unchanged. Call sites infer T as RuntimeException, which lets them skip a throws clause. The
	 * method never returns; its return type only lets callers write "throw sneakyThrow(ex)" so the
	 * compiler sees the path end.
	 */
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
		throw (T) t;
	}
}
