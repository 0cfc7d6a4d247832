/*
 * Finds the trusted issuer of a certificate by calling a reflectively obtained method on an
 * X509TrustManager and unwrapping the TrustAnchor it returns. Equality, hash and text form depend
 * only on the manager and the method, so two indexes over the same pair are interchangeable.
 */
package unnamed;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.cert.TrustAnchor;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

public final class TrustRootIndex implements CertificateIssuerIndex {
   public final X509TrustManager trustManager;
   public final Method findByIssuerAndSignatureMethod;

   public TrustRootIndex(X509TrustManager trustManager, Method findByIssuerAndSignatureMethod) {
      this.trustManager = trustManager;
      this.findByIssuerAndSignatureMethod = findByIssuerAndSignatureMethod;
   }

   @Override
   public boolean equals(Object obj) {
      if (this == obj) {
         return true;
      } else if (obj instanceof TrustRootIndex) {
         TrustRootIndex other = (TrustRootIndex)obj;
         if (this.trustManager.equals(other.trustManager) && this.findByIssuerAndSignatureMethod.equals(other.findByIssuerAndSignatureMethod)) {
            return true;
         }
      }

      return false;
   }

   @Override
   public X509Certificate findIssuer(X509Certificate cert) {
      try {
         // The method is called on the trust manager with the certificate as its only argument and
         // must return a TrustAnchor.
         Object anchor = this.findByIssuerAndSignatureMethod.invoke(this.trustManager, cert);
         // Throws NullPointerException if the lookup returns null, instead of failing later on the
         // cast.
         anchor.getClass();
         return ((TrustAnchor)anchor).getTrustedCert();
      } catch (IllegalAccessException e) {
         // An access failure means the method cannot be called at all, so it is treated as a
         // broken setup, not as "no issuer".
         throw new AssertionError("unable to get issues and signature", e);
      } catch (InvocationTargetException e) {
         // The lookup throws when no trusted issuer matches
         return null;
      }
   }

   @Override
   public int hashCode() {
      int hash = this.trustManager.hashCode();
      // Combines the two hashes as hash times 31 plus the method's hash, matching equals, which
      // compares exactly these two fields.
      return this.findByIssuerAndSignatureMethod.hashCode() + hash * 31;
   }

   @Override
   public String toString() {
      StringBuilder builder = new StringBuilder("CustomTrustRootIndex(trustManager=");
      builder.append(this.trustManager);
      builder.append(", findByIssuerAndSignatureMethod=");
      builder.append(this.findByIssuerAndSignatureMethod);
      builder.append(")");
      return builder.toString();
   }
}
