/*
 * Declares key and certificate operations on standard java.security types: creating a key pair,
 * building an X.509 certificate from a distinguished name and a key pair, and reading a
 * certificate from a password-protected key store stream.
 */
package vellavex.utilities.security;

import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidKeyException;
import java.security.KeyPair;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SignatureException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

public interface ISecurityGenerationServices
{
    /**
     * Takes no arguments, so the key algorithm and key size are left to the implementation.
     */
    KeyPair createKeyPair( ) throws NoSuchAlgorithmException, NoSuchProviderException;
    
    X509Certificate generateCertificate(final String dn, final KeyPair pair, final int days,
                                        final String algorithm) throws CertificateException, IOException, InvalidKeyException,
                                                                       NoSuchAlgorithmException, NoSuchProviderException, SignatureException;
    
    /**
     * The KeyStoreException and UnrecoverableKeyException in the throws clause tie this to key
     * store access with the given password.
     */
    X509Certificate readCertifacateFromKeyStore( InputStream readKeyInputStream, String password )
                                                                                                  throws NoSuchAlgorithmException,
                                                                                                  CertificateException,
                                                                                                  IOException,
                                                                                                  KeyStoreException,
                                                                                                  UnrecoverableKeyException;
}
